/*
 * Holds the data of one device user (id, serial number, name, icon path, flag bits, user type and
 * profile details) and carries it across processes as a Parcelable. Fields are public and also
 * reachable through getters and setters. The is* queries derive their answers from bits in mFlags,
 * from the mUserType string or from stored booleans. writeToParcel and the Parcel constructor
 * handle the same fourteen fields in the same order, which is what lets CREATOR rebuild those
 * fields on the receiving side.
 */
package com.transsion.hubsdk.api.os;

import android.os.Parcel;
import android.os.Parcelable;

public class TranUserInfo implements Parcelable {

    /**
     * Single-bit masks combined with OR in mFlags; each occupies its own bit, so for example
     * FLAG_INITIALIZED | FLAG_DISABLED is 0x50.
     */
    public static final int FLAG_PRIMARY = 0x00000001;

    public static final int FLAG_ADMIN = 0x00000002;

    public static final int FLAG_GUEST = 0x00000004;

    public static final int FLAG_RESTRICTED = 0x00000008;

    public static final int FLAG_INITIALIZED = 0x00000010;

    public static final int FLAG_MANAGED_PROFILE = 0x00000020;

    public static final int FLAG_DISABLED = 0x00000040;

    public static final int FLAG_QUIET_MODE = 0x00000080;

    public static final int FLAG_EPHEMERAL = 0x00000100;

    public static final int FLAG_DEMO = 0x00000200;

    public static final int FLAG_FULL = 0x00000400;

    public static final int FLAG_SYSTEM = 0x00000800;
    public static final int FLAG_PROFILE = 0x00001000;
    public static final int FLAG_DUAL_PROFILE = 0x00008000;

    /**
     * Value for a user not in any profile group; the no-argument constructor does not apply it,
     * leaving mProfileGroupId at 0.
     */
    public static final int NO_PROFILE_GROUP_ID = -10000;

    public static final String USER_TYPE_PROFILE_DUAL = "android.os.usertype.profile.DUAL";

    public int mId;
    public int mSerialNumber;
    public String mName;
    public String mIconPath;
    public int mFlags;
    public String mUserType;
    public boolean mPartial;
    public boolean mPreCreated;
    public String mLastLoggedInFingerprint;
    public int mProfileBadge;
    public int mRestrictedProfileParentId;
    /**
     * mGuestToRemove, mConvertedFromPreCreated and mLastLoggedInTime are not written to the
     * parcel, so after a round trip they come back as false, false and 0.
     */
    public boolean mGuestToRemove;
    public int mProfileGroupId;
    public boolean mIsDualProfile;
    public boolean mConvertedFromPreCreated;
    public long mLastLoggedInTime;
    public long mCreationTime;

    public TranUserInfo() {}

    /**
     * @return true if this user is enabled
     */
    public boolean isEnabled() {
        // Enabled means the FLAG_DISABLED bit is clear: with mFlags 0x50 the masked value is 0x40,
        // so this returns false while isInitialized returns true.
        return (mFlags & FLAG_DISABLED) != FLAG_DISABLED;
    }

    /**
     * @return true if this user hasn't been fully created yet
     */
    public boolean isPartial() {
        return mPartial;
    }

    /**
     * @return true if this user has completed initial setup
     */
    public boolean isInitialized() {
        return (mFlags & FLAG_INITIALIZED) == FLAG_INITIALIZED;
    }

    /**
     * @return true if this user is a managed profile
     */
    public boolean isManagedProfile() {
        // Decided by the user type string rather than a flag bit; a null mUserType gives false
        // because equals is called on the literal.
        return "android.os.usertype.profile.MANAGED".equals(mUserType);
    }

    public boolean isDualProfile() {
        // Reads the stored boolean only; neither FLAG_DUAL_PROFILE in mFlags nor
        // USER_TYPE_PROFILE_DUAL in mUserType is consulted.
        return mIsDualProfile;
    }

    /**
     * @return true if this user stores clone profile data
     */
    public boolean isCloneProfile() {
        return "android.os.usertype.profile.CLONE".equals(mUserType);
    }

    /**
     * @return true if this user is marked as a user pre-created.
     */
    public boolean isPreCreated() {
        return mPreCreated;
    }

    /**
     * @return the type of user.
     */
    public String getUserType() {
        return this.mUserType;
    }

    public void setPartial(boolean val) {
        mPartial = val;
    }

    public void setPreCreated(boolean preCreated) {
        this.mPreCreated = preCreated;
    }

    public void setDualProfile(boolean isDualProfile) {
        this.mIsDualProfile = isDualProfile;
    }

    public void setUserType(String userType) {
        this.mUserType = userType;
    }

    protected TranUserInfo(Parcel in) {
        // Read order must match writeToParcel exactly; moving or adding a field on one side only
        // shifts every later read onto the wrong data.
        mId = in.readInt();
        mFlags = in.readInt();
        mUserType = in.readString();
        mName = in.readString();
        mSerialNumber = in.readInt();
        mIconPath = in.readString();
        mCreationTime = in.readLong();
        // Booleans travel as one byte, written as 1 or 0; any nonzero byte reads back as true.
        mPartial = in.readByte() != 0;
        mPreCreated = in.readByte() != 0;
        mLastLoggedInFingerprint = in.readString();
        mProfileBadge = in.readInt();
        mRestrictedProfileParentId = in.readInt();
        mProfileGroupId = in.readInt();
        mIsDualProfile = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mFlags);
        dest.writeString(mUserType);
        dest.writeString(mName);
        dest.writeInt(mSerialNumber);
        dest.writeString(mIconPath);
        dest.writeLong(mCreationTime);
        dest.writeByte((byte) (mPartial ? 1 : 0));
        dest.writeByte((byte) (mPreCreated ? 1 : 0));
        dest.writeString(mLastLoggedInFingerprint);
        dest.writeInt(mProfileBadge);
        dest.writeInt(mRestrictedProfileParentId);
        dest.writeInt(mProfileGroupId);
        dest.writeByte((byte) (mIsDualProfile ? 1 : 0));
    }

    /**
     * Required by Parcelable for unparceling; newArray returns an array whose slots are all null.
     */
    public static final Creator<TranUserInfo> CREATOR = new Creator<TranUserInfo>() {
        @Override
        public TranUserInfo createFromParcel(Parcel source) {
            return new TranUserInfo(source);
        }

        @Override
        public TranUserInfo[] newArray(int size) {
            return new TranUserInfo[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getIconPath() {
        return mIconPath;
    }

    public void setIconPath(String iconPath) {
        this.mIconPath = iconPath;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        this.mFlags = flags;
    }

    public int getRestrictedProfileParentId() {
        return mRestrictedProfileParentId;
    }

    public void setRestrictedProfileParentId(int restrictedProfileParentId) {
        this.mRestrictedProfileParentId = restrictedProfileParentId;
    }

    public String getLastLoggedInFingerprint() {
        return mLastLoggedInFingerprint;
    }

    public void setLastLoggedInFingerprint(String lastLoggedInFingerprint) {
        this.mLastLoggedInFingerprint = lastLoggedInFingerprint;
    }

    public int getProfileBadge() {
        return mProfileBadge;
    }

    public void setProfileBadge(int profileBadge) {
        this.mProfileBadge = profileBadge;
    }

    public int getProfileGroupId() {
        return mProfileGroupId;
    }

    public void setProfileGroupId(int id) {
        this.mProfileGroupId = id;
    }

    public long getCreationTime() {
        return mCreationTime;
    }

    public void setCreationTime(long creationTime) {
        this.mCreationTime = creationTime;
    }
}
