package com.velvania.solutions.framework.models;

import com.google.gson.annotations.Expose;

import java.util.Date;

/**
 * User class holds the information about a user.
 * 
 * Notice: fields annotated with Expose are the ones serialized.
 * 
 */
public class User {
	/**
	 * UserID
	 */
	@Expose
	public long UserID;
	/**
	 * UserName
	 */
	@Expose
	public String UserName;
	/**
	 * Email
	 */
	@Expose
	public String Email;
	
	/**
	 * Phone
	 */
	@Expose
	public String Phone;
	
	/**
	 * Type
	 */
	@Expose
	public byte Type;
	
	/**
	 * Address
	 */
	@Expose
	public String Address;
	
	/**
	 * FirstName
	 */
	@Expose
	public String FirstName;
	
	/**
	 * LastName
	 */
	@Expose
	public String LastName;
	
	/**
	 * Gender
	 */
	@Expose
	public byte Gender;
	
	/**
	 * Role
	 */
	public byte Role;
	
	/**
	 * Password
	 */
	@Expose
	public String Password;
	
	/**
	 * Date of Birth
	 */
	@Expose
	public Date DateOfBirth;
	
	/**
	 * Country
	 */
	@Expose
	public int CountryID;
	
	/**
	 * City
	 */
	@Expose
	public int CityID;
	
	/**
	 * State
	 */
	@Expose
	public int StateID;
	
	/**
	 * ZipCode
	 */
	@Expose
	public String ZipCode;
	
	/**
	 * JsonUser
	 */
	public String JsonUser;
	
}
