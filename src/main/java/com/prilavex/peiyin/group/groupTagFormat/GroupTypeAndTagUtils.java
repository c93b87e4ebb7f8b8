/*
 * Turns JSON arrays of group tags or group types into a list, a comma-joined id string or the
 * first entry, parsing each time with the Gson instance from OkHttpAndVolley. Every public method
 * returns its empty default (an empty list, "" or null) for null or empty input and when parsing
 * throws, so callers get no exception.
 */
package com.prilavex.peiyin.group.groupTagFormat;

import com.google.gson.reflect.TypeToken;
import com.prilavex.peiyin.group.groupCreating.GroupTag;
import com.prilavex.peiyin.group.groupCreating.GroupType;
import com.prilavex.peiyin.net.util.OkHttpAndVolley;

import java.util.ArrayList;
import java.util.List;

public class GroupTypeAndTagUtils {
    /**
     * Null or empty input gets a new empty list; on a parse failure, whatever was assigned is
     * dropped and a fresh empty list is returned.
     */
    public static List<GroupTag> getTagListFromJson(String groupTag){
        List<GroupTag> tags = new ArrayList<>();
        if(groupTag == null || groupTag.length() < 1){
            return tags;
        }
        try {
            tags = OkHttpAndVolley.getGson().fromJson(groupTag, new TypeToken<List<GroupTag>>() {}.getType());
        } catch (Exception e) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    /**
     * Example: an array holding tags with ids 3 and 7 yields "3,7"; any exception inside the try,
     * including one while joining, leaves "".
     */
    public static String getTagIdStringFromJson(String groupTag){
        String tagIdString = "";
        if(groupTag == null || groupTag.length() < 1){
            return tagIdString;
        }
        try {
            List<GroupTag> tags = OkHttpAndVolley.getGson().fromJson(groupTag, new TypeToken<List<GroupTag>>() {}.getType());
            tagIdString = getGroupTagString(tags);
        } catch (Exception e) {
        }
        return tagIdString;
    }

    private static String getGroupTagString(List<GroupTag> groupTag) {
        StringBuilder sb = new StringBuilder();
        // The comma goes only between entries, so a single tag gives "5" and an empty list gives
        // "".
        for (int i=0;i<groupTag.size();i++) {
            sb.append(""+groupTag.get(i).id);
            if (i<groupTag.size()-1){
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Only the first type in the array counts; its id comes back as a string, or "" when the array
     * is empty.
     */
    public static String getGroupTypeIdFromJson(String groupType){
        String type = "";
        if(groupType == null || groupType.length() < 1){
            return type;
        }
        try {
            List<GroupType> groupTypes = OkHttpAndVolley.getGson().fromJson(groupType, new TypeToken<List<GroupType>>() {}.getType());
            if(groupTypes.size() > 0){
                type = "" + groupTypes.get(0).id;
            }
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * Parses the same way as getGroupTypeIdFromJson, but returns the first GroupType object
     * itself, or null.
     */
    public static GroupType getGroupTypeFromJson(String groupType){
        GroupType type = null;
        if (groupType == null || groupType.length() < 1) {
            return type;
        }
        try {
            List<GroupType> groupTypes = OkHttpAndVolley.getGson().fromJson(groupType, new TypeToken<List<GroupType>>() {}.getType());
            if (groupTypes.size() > 0) {
                type = groupTypes.get(0);
            }
        } catch (Exception e) {
        }
        return type;
    }
}
