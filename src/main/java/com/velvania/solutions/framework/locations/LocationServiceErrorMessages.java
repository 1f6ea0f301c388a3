package com.velvania.solutions.framework.locations;

import android.content.Context;
import android.content.res.Resources;

import com.velvania.solutions.framework.R;

/**
 * Class to provide error messages for location service connection errors.
 * To get an error message for a given code call
 * LocationServiceErrorMessages.getErrorString(context, errorcode)
 */
public class LocationServiceErrorMessages {
    /**
     * Empty private constructor to avoid instantiation.
     */
    private LocationServiceErrorMessages() { }

    /**
     * Get error message string from the resource bundle that corresponds to the
     * error code provided.
     * @param errorCode connection error code
     * @return error message String
     */
    public static String getErrorString(Context context, int errorCode) {

        // Assigned in every branch, including default, so it is always set before the return.
        String errorString;

        // Get a handle to resources, to allow the method to
        // retrieve messages.
        Resources resources = context.getResources();

        // Pick the error message for the code
        switch (errorCode) {

        // Google Play services is missing
        case 1:
            // Only codes 1 through 11 have their own message. The case numbers must stay in step
            // with the connection codes the caller passes in.
            errorString = resources.getString(R.string.connection_error_missing);
            break;

        // Google Play services is outdated
        case 2:
            errorString = resources.getString(R.string.connection_error_outdated);
            break;

        // Google Play services is disabled
        case 3:
            errorString = resources.getString(R.string.connection_error_disabled);
            break;

        // Sign in is required
        case 4:
            errorString = resources.getString(R.string.connection_error_sign_in_required);
            break;

        // The account is invalid
        case 5:
            errorString = resources.getString(R.string.connection_error_invalid_account);
            break;

        // The connection needs a resolution
        case 6:
            errorString = resources.getString(R.string.connection_error_needs_resolution);
            break;

        // A network error occurred
        case 7:
            errorString = resources.getString(R.string.connection_error_network);
            break;

        // An internal error occurred
        case 8:
            errorString = resources.getString(R.string.connection_error_internal);
            break;

        // The service is invalid
        case 9:
            errorString = resources.getString(R.string.connection_error_invalid);
            break;

        // The application is misconfigured
        case 10:
            errorString = resources.getString(R.string.connection_error_misconfigured);
            break;

        // The license check failed
        case 11:
            errorString = resources.getString(R.string.connection_error_license_check_failed);
            break;

        // An unknown error occurred
        default:
        	// Any other code, including 0 and negatives, lands here, so the method always yields a
        	// message. context must be non-null, or getResources throws first.
        	errorString = resources.getString(R.string.connection_error_unknown);
            break;
        }


        return errorString;
    }
}
