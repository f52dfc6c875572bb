package com.draronor.mensweatshirtphotosuit.vq1.exitdailog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Read-only user profile. It is filled only through create(Bundle); the getters return the fields
 * exactly as stored.
 */
@SuppressWarnings("WeakerAccess")
public class UserProfile {

    /**
     * Unique id for this user.
     */
    protected String id;

    /**
     * Name displayed for this user.
     */
    protected String displayName;

    /**
     * The user's first name if available.
     */
    protected String firstName;

    /**
     * The user's last name if available.
     */
    protected String lastName;

    /**
     * A long description of the user.
     */
    protected String description;

    /**
     * The user's email address if available.
     */
    protected String email;

    /**
     * Flag indicating whether the email address has been verified.
     */
    protected boolean emailVerified;

    public UserProfile() {
        this.description = null;
    }

    /**
     * Gets the description associated with this user.
     * @return any description available
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the unique id associated with this user.
     * @return the user's unique id.
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the display name associated with this user.
     * @return the display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the first name associated with this user. May be null.
     * @return the user's first name, or null.
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Gets the last name associated with this user. May be null.
     * @return the user's last name, or null.
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Gets the email address associated with this user. May be null.
     * @return the user's email address, or null.
     */
    public String getEmail() { return email; }

    /**
     * Indicates whether the email address associated with this user has
     * been verified.
     * @return if the email is verified
     */
    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Bundle keys read by create; they must match the keys used by whoever fills the Bundle.
     */
    public static final String ID = "id";
    public static final String DISPLAY_NAME = "displayName";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String DESCRIPTION = "description";
    public static final String EMAIL = "email";
    public static final String EMAIL_VERIFIED = "emailVerified";


    @NonNull
    @Override
    public String toString() {
        return
            "UserProfile{"
                + "id:" + id + ", "
                + "first:" + firstName + ", "
                + "last:" + lastName + ", "
                + "displayName:" + displayName + ", "
                + "description:" + description + ", "
                + "email:" + email + ", "
                + "verified:" + emailVerified
                + "}"
        ;
    }

    /**
     * Returns null when the bundle is null or has no ID key, so callers must check the result.
     * Other missing keys leave the field null, and emailVerified false.
     */
    public static UserProfile create(@Nullable Bundle bundle) {
        if(bundle != null && bundle.containsKey(ID)) {
            UserProfile d = new UserProfile();
            d.id = bundle.getString(ID);
            d.displayName = bundle.getString(DISPLAY_NAME);
            d.firstName = bundle.getString(FIRST_NAME);
            d.lastName = bundle.getString(LAST_NAME);
            d.description = bundle.getString(DESCRIPTION);
            d.email = bundle.getString(EMAIL);
            d.emailVerified = bundle.getBoolean(EMAIL_VERIFIED);
            return d;
        }
        return null;
    }
}
