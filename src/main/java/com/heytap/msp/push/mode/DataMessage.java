/*
 * Plain holder for one data message from the push service. A parser fills it through the setters,
 * and handlers, the app's callback and the statistics log read it back through the getters.
 * Nothing is parsed, checked or converted here, so strings stay null and ints stay 0 until set.
 */
package com.heytap.msp.push.mode;

/** A data message from the push service: what it shows, when, and the command in its extra data. */
public class DataMessage extends BaseMode {
    /**
     * Read by the log callback and by each statistics line, where an unset id prints as "null".
     */
    private String messageID;
    /**
     * Printed next to the message id in each statistics line.
     */
    private String taskID;
    private String globalId;
    private String appPackage;
    private String title;
    private String content;
    private String description;
    private String miniProgramPkg;
    private String eventId;
    /**
     * Both extras are kept as the raw text given, and this class does not read inside them.
     */
    private String statisticsExtra;
    private String dataExtra;
    /**
     * Times, dates and ranges stay strings as received, and this class never turns them into
     * numbers or dates.
     */
    private String balanceTime;
    private String startDate;
    private String endDate;
    private String timeRanges;
    private String rule;
    private String forcedDelivery;
    private String distinctContent;
    private String appId;
    /**
     * The int fields default to 0, so an unset value cannot be told apart from a set 0.
     */
    private int notifyID;
    private int messageType;
    private int msgCommand;

    @Override
    public int getType() {
        // Fixed for every instance and not backed by a field, so no setter can change a message's
        // type.
        return 4103;
    }

    public String getMessageID() {
        return messageID;
    }

    /**
     * Each setter stores its argument as given, null included, and replaces any earlier value.
     */
    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Printed by the log callback after the message id.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMiniProgramPkg() {
        return miniProgramPkg;
    }

    public void setMiniProgramPkg(String miniProgramPkg) {
        this.miniProgramPkg = miniProgramPkg;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public void setStatisticsExtra(String statisticsExtra) {
        this.statisticsExtra = statisticsExtra;
    }

    public String getDataExtra() {
        return dataExtra;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }

    public String getBalanceTime() {
        return balanceTime;
    }

    public void setBalanceTime(String balanceTime) {
        this.balanceTime = balanceTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTimeRanges() {
        return timeRanges;
    }

    public void setTimeRanges(String timeRanges) {
        this.timeRanges = timeRanges;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * Returned as the text that was set, without conversion.
     */
    public String getForcedDelivery() {
        return forcedDelivery;
    }

    public void setForcedDelivery(String forcedDelivery) {
        this.forcedDelivery = forcedDelivery;
    }

    public String getDistinctContent() {
        return distinctContent;
    }

    public void setDistinctContent(String distinctContent) {
        this.distinctContent = distinctContent;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getNotifyID() {
        return notifyID;
    }

    public void setNotifyID(int notifyID) {
        this.notifyID = notifyID;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * 0 when no command was set.
     */
    public int getMsgCommand() {
        return msgCommand;
    }

    public void setMsgCommand(int msgCommand) {
        this.msgCommand = msgCommand;
    }
}
