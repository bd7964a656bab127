/*
 * Holds one card account record as plain get/set properties: the cardholder's identity details,
 * the card number and status, balances, scores and contact fields. Nothing is computed or
 * validated, and each getter returns exactly what its matching setter stored. Because the class is
 * Serializable, the whole record can be passed along as one object.
 */
package com.pelnono.ytb.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's fields and methods.
 * Adding, removing or retyping a field changes that value, and copies serialized before the change
 * will no longer deserialize.
 */
public class CardBean implements Serializable {

    private String certNo;
    private String custName;// 姓名
    private String rc;
    private String sex;// 性别
    private String pan; //银行卡号
    private String custAddr;//用户地址
    private String rcDetail;
    private String accno;
    private String txnId;
    private String txnDate;
    private String txnTime;
    /**
     * Balances are kept as text, so callers must parse them before doing arithmetic on amounts or
     * comparing them.
     */
    private String balAmt;
    private String panMac;
    private String linkMan;
    private String balAmt3;
    private String trk3;
    private String smsTag;//在接口中返回
    /**
     * This is the raw status letter; the full list of letters is in the comment on cardStatusName
     * below. cardStatusName holds separate display text, and nothing in this class derives one
     * field from the other.
     */
    private String cardStatus;//为A才是卡能够进行交易
    /**
     * Because this is an int, a record whose flag was never set reads 0, which means not bound
     * under the rule above.
     */
    private int bindFlag; //是否绑定手机号过，1为已绑定

    /**卡状态：
     A正常;
     C待审核;
     D转入失败;
     F挂失;
     H黑名单;
     I就绪态;
     J二次锁定;
     L最低额度锁定;
     N预制卡;
     P待复核;
     R不记名卡;
     U挂失换卡替用卡;
     X挂失并换卡;
     Z销户
     */
    private String cardStatusName;//卡状态名称

    private String cardBegindate;//开卡日期
    private String cardExpdate;//卡有效期
    /**
     * The current score is a double while lastScore below is a String, so the two cannot be
     * compared until lastScore is parsed.
     */
    private double currScore;
    private String lastScore;
    private String birthday;//生日
    private String mobile;
    private String phone;//电话号码
    private String email; //邮箱
    /**
     * Reads 0 when it was never set.
     */
    private int vipCls;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLastScore() {
        return lastScore;
    }

    public void setLastScore(String lastScore) {
        this.lastScore = lastScore;
    }

    public double getCurrScore() {
        return currScore;
    }

    public void setCurrScore(double currScore) {
        this.currScore = currScore;
    }

    public int getVipCls() {
        return vipCls;
    }

    public void setVipCls(int vipCls) {
        this.vipCls = vipCls;
    }

    public String getCardExpdate() {
        return cardExpdate;
    }

    public void setCardExpdate(String cardExpdate) {
        this.cardExpdate = cardExpdate;
    }

    public String getAccno() {
        return accno;
    }

    public void setAccno(String accno) {
        this.accno = accno;
    }

    public String getCardBegindate() {
        return cardBegindate;
    }

    public void setCardBegindate(String cardBegindate) {
        this.cardBegindate = cardBegindate;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public String getBalAmt() {
        return balAmt;
    }

    public void setBalAmt(String balAmt) {
        this.balAmt = balAmt;
    }

    public String getPanMac() {
        return panMac;
    }

    public void setPanMac(String panMac) {
        this.panMac = panMac;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getBalAmt3() {
        return balAmt3;
    }

    public void setBalAmt3(String balAmt3) {
        this.balAmt3 = balAmt3;
    }

    public String getTrk3() {
        return trk3;
    }

    public void setTrk3(String trk3) {
        this.trk3 = trk3;
    }

    /**
     * This field is declared here beside its accessors rather than with the other fields; its
     * position in the class has no effect on behaviour.
     */
    private String tellerNo;

    public String getTellerNo() {
        return tellerNo;
    }

    public void setTellerNo(String tellerNo) {
        this.tellerNo = tellerNo;
    }

    public String getSmsTag() {
        return smsTag;
    }

    public void setSmsTag(String smsTag) {
        this.smsTag = smsTag;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
    }

    public String getRcDetail() {
        return rcDetail;
    }

    public void setRcDetail(String rcDetail) {
        this.rcDetail = rcDetail;
    }

    public String getCustAddr() {
        return custAddr;
    }

    public void setCustAddr(String custAddr) {
        this.custAddr = custAddr;
    }

    /**
     * Returns the stored code unchanged. No helper here tests it, so callers compare it against
     * "A" themselves to decide whether the card may transact.
     */
    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Like tellerNo, the field behind getSign and setSign is declared after those methods, which
     * Java allows.
     */
    private String sign;

    public String getCardStatusName() {
        return cardStatusName;
    }

    public void setCardStatusName(String cardStatusName) {
        this.cardStatusName = cardStatusName;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(String txnTime) {
        this.txnTime = txnTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
