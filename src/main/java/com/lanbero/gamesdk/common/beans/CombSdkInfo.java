/*
 * Carries a user's SDK record. birthday, realName and isNewUser have setters, while uniqueId,
 * loginTp and originalChannel are protected with only getters here; EnvCombSdkInfo adds the
 * setters for those three.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * The user's SDK record from a login; kept as object "sdk_info".
 */
public class CombSdkInfo {
    protected String uniqueId;
    private String birthday;
    private boolean realName;
    private boolean isNewUser;
    protected String loginTp;
    protected String originalChannel;

    public String getUniqueId() {
        return uniqueId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    /**
     * getIsNewUser and isNewUser both read this one field, so either name returns the same value.
     */
    public boolean getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public String getLoginTp() {
        return loginTp;
    }

    public String getOriginalChannel() {
        return originalChannel;
    }

    /**
     * Same value as getIsNewUser; both getters stay in step because they share the field.
     */
    public boolean isNewUser() {
        return isNewUser;
    }
}
