/*
 * Holds a login response that Jackson maps from JSON, plus two fields the client fills itself.
 * Most accessors store and return their fields unchanged. getServiceProductCode swaps in a fixed
 * code when none arrived, and isOrderService derives a role check from rolePermission and
 * userType.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResult {

    @JsonIgnore
    private boolean isLogin;
    @JsonIgnore
    private String phone;
    private String jwtToken;
    private int dbid;
    private String serviceProductCode;
    private String sourceFrom;
    /**
     * Primitive ints and booleans fall back to 0 or false when their keys are missing. An absent
     * value cannot be told apart from a real zero or false.
     */
    private int expiresIn;
    private String userName;
    /**
     * Typed as Object, so Jackson stores whatever JSON shape arrives (number, string or map)
     * without conversion. Callers must check its runtime type before using it.
     */
    private Object createTime;
    /**
     * The accessors are named isIsPassPortAccount and setIsPassPortAccount, so Jackson sees the
     * property "isPassPortAccount". Renaming the getter to isPassPortAccount would make it
     * property "passPortAccount", which clashes with the String field of that name.
     */
    private boolean isPassPortAccount;
    private boolean enabledPassPort;
    private boolean hasMoreAccount;
    private int userType;
    private boolean experience;

    private String realName;
    private String passPortAccount;
    private String passPortRealName;
    private String rolePermission;

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public int getDbid() {
        return dbid;
    }

    public void setDbid(int dbid) {
        this.dbid = dbid;
    }

    public String getServiceProductCode() {
        // Only null is replaced. A response without the key yields "dh2", while an empty string is
        // returned as is. Jackson also writes "dh2" on output, because it serialises through this
        // getter.
        return serviceProductCode == null ? "dh2" : serviceProductCode;
    }

    public void setServiceProductCode(String serviceProductCode) {
        this.serviceProductCode = serviceProductCode;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public boolean isIsPassPortAccount() {
        return isPassPortAccount;
    }

    public void setIsPassPortAccount(boolean passPortAccount) {
        isPassPortAccount = passPortAccount;
    }

    public boolean isEnabledPassPort() {
        return enabledPassPort;
    }

    public void setEnabledPassPort(boolean enabledPassPort) {
        this.enabledPassPort = enabledPassPort;
    }

    public boolean isHasMoreAccount() {
        return hasMoreAccount;
    }

    public void setHasMoreAccount(boolean hasMoreAccount) {
        this.hasMoreAccount = hasMoreAccount;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPassPortAccount() {
        return passPortAccount;
    }

    public void setPassPortAccount(String passPortAccount) {
        this.passPortAccount = passPortAccount;
    }

    public String getPassPortRealName() {
        return passPortRealName;
    }

    public void setPassPortRealName(String passPortRealName) {
        this.passPortRealName = passPortRealName;
    }

    public String getRolePermission() {
        return rolePermission;
    }

    public void setRolePermission(String rolePermission) {
        this.rolePermission = rolePermission;
    }

    public boolean isExperience() {
        return experience;
    }

    public void setExperience(boolean experience) {
        this.experience = experience;
    }

    //是否订货人身份
    public boolean isOrderService() {
        // The literal is the receiver, so a null rolePermission is safe. The match is exact and
        // case-sensitive. For example, rolePermission "dh" with userType 1 gives false, and
        // userType 2 gives true whatever the role. Jackson also exposes this method as a read-only
        // "orderService" property on output.
        return "DH".equals(rolePermission) || userType == 2;
    }
}
