/*
 * Serializable value holder for seven string properties of a game purchase: a billing point code,
 * two ids, company name, contact phone, game name and user id. It holds no logic; the constructor
 * sets all fields at once and the setters replace them one at a time.
 */
package com.teltavik.beans;

import java.io.Serializable;

public class GameBaseBean implements Serializable {
    /**
     * serialID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 计费点
     */
    private String prmCode = "";
    /**
     * cpid
     */
    private String cpid = "";

    /**
     * appid
     */
    private String appid = "";
    /**
     * 公司名称
     */
    private String company = "";
    /**
     * CP联系电话
     */
    private String telephone = "";
    /**
     * 游戏名称
     */
    private String game = "";
    /**
     * 用户标识
     */
    private String uid = "";

    /**
     * The parameter order (appid, cpid, prmCode) differs from the field order, and phone is stored
     * as telephone. This is the only constructor and it assigns every field, so the ""
     * initializers never survive construction. A null argument stays null and is returned as-is by
     * its getter.
     */
    public GameBaseBean(String appid, String cpid, String prmCode,
                        String company, String phone, String game, String uid) {
        this.appid = appid;
        this.cpid = cpid;
        this.prmCode = prmCode;
        this.company = company;
        this.telephone = phone;
        this.game = game;
        this.uid = uid;
    }

    public String getAppid() {
        return appid;
    }

    public String getCompany() {
        return company;
    }

    public String getCpid() {
        return cpid;
    }

    public String getGame() {
        return game;
    }

    public String getPrmCode() {
        return prmCode;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUid() {
        return uid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setPrmCode(String prmCode) {
        this.prmCode = prmCode;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
