/*
 * Decides whether a push message satisfies a JSON filter rule, and extracts a data string from a
 * message's notification payload. matches turns the rule into a MessageFilter through parseRule,
 * then rejects the message at the first failed check: expiry, title, content, task id, then a
 * type-specific target test. The instance fields hold the parsed rule, and their initial values
 * are what an absent key leaves behind. Param separately parses a small name, value and
 * description JSON record.
 */
package com.meizu.cloud.pushsdk.handler.data;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFilter {
    /**
     * Expiry in seconds since the epoch, compared with the current time in milliseconds divided by
     * 1000. Its default of 0 is already past, so a rule without an expiry never matches.
     */
    private int expireTime;
    /**
     * The string "-1" means no task restriction; matches skips the task check while this value is
     * kept.
     */
    private String taskId = String.valueOf(-1);
    /**
     * Empty defaults here and in content and target match everything, because contains("") is true
     * for any string.
     */
    private String title = "";
    private String content = "";
    /**
     * -1 means no type was given, and matches rejects every message while the type stays -1.
     */
    private int type = -1;
    private String target = "";
    public MessageFilter(){ }

    public static class Param{
        public String name;
        public String value;
        public String desc;

        /**
         * An empty or null argument leaves all three fields null; malformed JSON is logged, and
         * any field assigned before the failure keeps its value.
         */
        public Param(String param){
            String desc = StringDecoder._se_v1("").intern();
            String value = StringDecoder._se_v1("").intern();
            String name = StringDecoder._se_v1("").intern();


            if(!TextUtils.isEmpty(param)){
                try {
                    JSONObject obj = new JSONObject(param);
                    if(!obj.isNull(name)){
                        this.setName(obj.getString(name));
                    }
                    if(!obj.isNull(value)){
                        this.setValue(obj.getString(value));
                    }
                    if(!obj.isNull(desc)){
                        this.setDesc(obj.getString(desc));
                    }
                }catch (JSONException e){
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        }

        public String getDesc() {
            return desc;
        }

        public void setName(String name){ this.name = name; }

        public void setValue(String value){ this.value = value; }

        public void setDesc(String desc){ this.desc = desc; }

        @Override
        public String toString(){
            return StringDecoder._se_v1("").intern() + name + "" +
                    StringDecoder._se_v1("").intern() + value + "" +
                    StringDecoder._se_v1("").intern() + desc + "";

        }
    }

    /**
     * Each failed check logs and returns false, so later checks only see messages that passed the
     * earlier ones. All text tests are substring tests: a title filter of "sale" accepts a message
     * titled "Big sale today".
     */
    public static boolean matches(String rule, MessageV3 messageV3){
        MessageFilter filter = MessageFilter.parseRule(rule);
        DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + filter);
        // Strictly greater: with expiry 1000, a message checked at second 1000 still passes, and
        // at second 1001 it is rejected.
        if((System.currentTimeMillis()/1000) > filter.getExpireTime()){
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        if(!messageV3.getTitle().contains(filter.getTitle())){
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        if(!messageV3.getContent().contains(filter.getContent())){
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        // Passes when the filter has no task id, or when the ids are exactly equal; a filter id of
        // "42" rejects task "420".
        if(!String.valueOf(-1).equals(filter.getTaskId()) && !filter.getTaskId().equals(messageV3.getTaskId())){
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        // 1: activity, 2: web url, 3: self-defined content; any other set type matches
        switch (filter.getType()){
            case 1:{
                if(!messageV3.getActivity().contains(filter.getTarget())){
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    return false;
                }
                break;
            }
            case 2:{
                if(!messageV3.getWebUrl().contains(filter.getTarget())){
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    return false;
                }
                break;
            }
            case 3:{
                // Self-defined content is read from the MzPushMessage built from this message, not
                // from MessageV3 directly.
                MzPushMessage mzPushMessage = MzPushMessage.fromMessageV3(messageV3);
                if(!mzPushMessage.getSelfDefineContentString().contains(filter.getTarget())){
                    DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    return false;
                }
                break;
            }
            case -1:
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return false;
        }
        return true;
    }

    /**
     * Returns null when the notification message is empty or no data value is found. It first
     * looks for the data string two objects deep, under a fixed key and then the value key; if
     * that yields nothing, the finally block retries with the data key at the top level.
     */
    public static String parseContent(MessageV3 messageV3){
        String value = StringDecoder._se_v1("").intern();
        String data = StringDecoder._se_v1("").intern();
        String content = messageV3.getNotificationMessage();
        String result = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                // getJSONObject throws when this outer key is missing, which jumps to the catch
                // and then still reaches the top-level fallback in finally.
                JSONObject contentJsonObject = new JSONObject(content).getJSONObject(StringDecoder._se_v1("").intern());
                if(!contentJsonObject.isNull(value)){
                    final JSONObject valueJsonObject = contentJsonObject.getJSONObject(value);
                    if(!valueJsonObject.isNull(data)){
                        result = valueJsonObject.getString(data);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            }finally {
                try {
                    if(TextUtils.isEmpty(result)) {
                         result = new JSONObject(content).getString(data);
                    }
                }catch (Exception e){
                     // keeps the value parsed above
                }
            }
        }
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + result);
        return  result;
    }


    /**
     * Returns a filter even on failure. Keys that are absent or JSON null keep the field defaults;
     * any exception, including an unparsable rule, is logged and stops parsing, and fields set
     * before it keep their values. A rule that cannot be parsed at all yields expiry 0 and type
     * -1, which matches rejects.
     */
    private static MessageFilter parseRule(String rule){
        String content = StringDecoder._se_v1("").intern();
        String type = StringDecoder._se_v1("").intern();
        String target = StringDecoder._se_v1("").intern();
        String title = StringDecoder._se_v1("").intern();
        String taskId = StringDecoder._se_v1("").intern();
        String expireTime = StringDecoder._se_v1("").intern();

        MessageFilter filter = new MessageFilter();
        try {
            JSONObject obj = new JSONObject(rule);
            if(!obj.isNull(expireTime)){
                filter.setExpireTime(obj.getInt(expireTime));
            }
            if(!obj.isNull(taskId)){
                filter.setTaskId(obj.getString(taskId));
            }
            if(!obj.isNull(title)){
                filter.setTitle(obj.getString(title));
            }
            if(!obj.isNull(content)){
                filter.setContent(obj.getString(content));
            }
            if(!obj.isNull(type)){
                filter.setType(obj.getInt(type));
            }
            if(!obj.isNull(target)){
                filter.setTarget(obj.getString(target));
            }
        }catch (Exception e){
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return filter;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime){
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId){
        this.taskId = taskId;
    }

    public String getTaskId(){
        return this.taskId;
    }

    public void setType(int type) { this.type = type; }

    public void setTitle(String title) { this.title = title; }

    public String getTitle() { return title; }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTarget(String target) { this.target = target; }

    public int getType() { return  this.type; }

    public String getTarget() { return this.target; }

    @Override
    public String toString(){
        return  StringDecoder._se_v1("").intern() + expireTime + StringDecoder._se_v1("").intern() + taskId + "" +
                StringDecoder._se_v1("").intern() + title + "" +
                StringDecoder._se_v1("").intern() + content + "" +
                StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern() + target + ""
                ;
    }
}
