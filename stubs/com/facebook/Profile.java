/* Stand-in for the Facebook login SDK (a sign-in service is not rebuilt); see login/LoginManager. */
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile currentProfile;

    private final String name;
    private final Uri picture;

    public Profile(String name, Uri picture) {
        this.name = name;
        this.picture = picture;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }

    /** The picture's address, asking for the given size. */
    public Uri getProfilePictureUri(int width, int height) {
        return picture.buildUpon().appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
