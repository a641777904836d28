/*
 * Declares the user and profile calls an adapter supplies: listing a user's profile ids and
 * profiles, creating and removing profiles, checking admin status, managed-profile status and room
 * for more profiles, setting restrictions, and reading user info, returned as TranUserInfo except
 * for createProfile's UserHandle.
 */
package com.transsion.hubsdk.interfaces.os;

import android.os.UserHandle;

import com.transsion.hubsdk.api.os.TranUserInfo;

import java.util.List;

public interface ITranUserManagerAdapter {

    int[] getProfileIdsWithDisabled(int userId);

    UserHandle createProfile(String name, String userType, String[] disallowedPackages);

    boolean canAddMoreManagedProfiles(int userId, boolean allowedToRemoveOne);

    TranUserInfo createProfileForUserEvenWhenDisallowed(String name, String userType, int flags, int userId, String[] disallowedPackages);

    boolean removeUserEvenWhenDisallowed(int userId);

    boolean isManagedProfile(int userId);

    void setUserRestriction(String key, boolean value, UserHandle userHandle);

    TranUserInfo getUserInfo(int userId);

    List<TranUserInfo> getProfiles(int userId);

    List<TranUserInfo> getUsers();

    boolean isUserAdmin(int userId);

    List<TranUserInfo> getUsers(boolean excludeDying);

    boolean canAddMoreProfilesToUser(String userType, int userId);

    int getCredentialOwnerProfile(int userHandle);
}
