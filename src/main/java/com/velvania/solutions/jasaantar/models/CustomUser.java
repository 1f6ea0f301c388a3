/*
 * Framework User extended with one @Expose ReferBy string, so Gson output limited to exposed
 * fields still includes it.
 */
package com.velvania.solutions.jasaantar.models;

import com.google.gson.annotations.Expose;
import com.velvania.solutions.framework.models.User;

public class CustomUser extends User {
    @Expose
    public String ReferBy;
}
