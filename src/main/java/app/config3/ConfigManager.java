/*
 * Loads a JSON configuration, first from a bundled asset file and, unless that one parses and is
 * enabled, from text held inside an XML file in the app's files directory. fromJsonString creates
 * a ConfigManager and runs parseRoot, which fills three lists: groups of options, items with
 * attribute maps, and filter rules made of patterns and indexes. It also sets the enabled flag
 * from an integer field. A manager is returned only when parsing succeeds, and it keeps the raw
 * JSON text. Afterwards, findOption looks up an option by group name and option label, both
 * compared without regard to case.
 */
package app.config3;

import android.content.Context;
import android.text.TextUtils;

import app.device.JsonFields;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigManager {

    /**
     * The three lists are final, so each parse method clears and refills the same instance instead
     * of replacing it.
     */
    public final ConfigGroupList groups;
    public final ConfigItemList items;
    public final FilterRuleList filterRules;
    /**
     * Stays false unless parseRoot finds the enabled field and its integer value is exactly 1.
     */
    public boolean enabled;
    /**
     * Set only by fromJsonString, after parseRoot has succeeded.
     */
    public String rawJson;

    public ConfigManager() {
        byte[] objectEncoded = {};
        ByteStringDecoder.decode(objectEncoded, 62);
        // A new manager starts with empty lists and disabled, and parseRoot must run before it
        // holds any data.
        groups = new ConfigGroupList();
        items = new ConfigItemList();
        filterRules = new FilterRuleList();
        enabled = false;
    }
    /**
     * Returns the asset's text decoded as UTF-8, or null when the asset is not listed or reading
     * fails.
     */
    public static String readAssetConfig(Context context) {
        byte[] nameEncoded = {};
        String assetFileName = ByteStringDecoder.decode(nameEncoded, 171);

        try {
            // Lists the root of the assets directory so a missing file is detected by name before
            // open is attempted.
            String[] fileList = context.getAssets().list("");
            boolean fileExists = false;

            if (fileList != null) {
                for (String file : fileList) {
                    if (file.equals(assetFileName)) {
                        fileExists = true;
                        break;
                    }
                }
            }

            if (fileExists) {
                InputStream inputStream = context.getAssets().open(assetFileName);
                // The buffer is sized by available(), and a single read fills it.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                return new String(buffer, StandardCharsets.UTF_8);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Returns null for null or empty input and for text that parseRoot rejects, so a non-null
     * result always holds non-empty groups, items and filter-rule arrays.
     */
    public static ConfigManager fromJsonString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        ConfigManager manager = new ConfigManager();
        if (manager.parseRoot(jsonString)) {
            manager.rawJson = jsonString;
            return manager;
        }
        return null;
    }
    /**
     * Prefers the asset config only when it parses and is enabled; otherwise the file config wins
     * whenever it parses.
     */
    public static ConfigManager loadConfig(Context context) {
        String assetJson = readAssetConfig(context);
        ConfigManager assetConfig = fromJsonString(assetJson);

        if (assetConfig != null && assetConfig.enabled) {
            return assetConfig;
        }

        String fileJson = readFileConfig(context);
        ConfigManager fileConfig = fromJsonString(fileJson);

        if (fileConfig != null) {
            return fileConfig;
        }
        // Reached when the file config is absent or rejected. For example, with an asset that
        // parses but has enabled 0 and no stored file, the disabled asset config is returned, and
        // with neither source valid the result is null.
        return assetConfig;
    }
    // Reads the config text stored in an element of an XML file in the app's files directory.
    public static String readFileConfig(Context context) {
        byte[] dirEncoded = { };
        String configFileName = ByteStringDecoder.decode(dirEncoded, 46);
        String configFilePath = context.getFilesDir().getAbsolutePath() + File.separator + configFileName;

        File configFile = new File(configFilePath);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references are kept as reference nodes in the DOM instead of being replaced by
        // their text.
        factory.setExpandEntityReferences(false);
        try {
            InputStream inputStream = new FileInputStream(configFile);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(inputStream);
            Element root = doc.getDocumentElement();

            byte[] contentEncoded = {};
            String contentTag = ByteStringDecoder.decode(contentEncoded, 154);

            // Searches all descendants of the root and uses only the first matching element; with
            // no match, item(0) is null and the method returns null.
            NodeList contentList = root.getElementsByTagName(contentTag);
            Element content = (Element) contentList.item(0);
            if (content != null) {
                return content.getTextContent();
            }
        } catch (Exception e) {
            // A missing or unreadable file means there is no stored config.
        }
        return null;
    }
    // Succeeds only when the groups, items and filter rules are all present and non-empty.
    public final boolean parseRoot(String jsonData) {
        boolean hasGroups = false;
        boolean hasItems = false;
        boolean hasFilterRules = false;
        try {
            JSONObject root = new JSONObject(jsonData);
            byte[] groupsEncoded = {};
            String groupsField = ByteStringDecoder.decode(groupsEncoded, 229);

            if (root.has(groupsField)) {
                String groupsField2 = ByteStringDecoder.decode(groupsEncoded, 252);
                // The flag comes from parseGroups, which reports whether the array had any
                // elements, not whether any group was accepted.
                hasGroups = parseGroups(root.getJSONArray(groupsField2));
            }

            byte[] itemsEncoded = {};
            String itemsField = StringDecoder2.decode(itemsEncoded, 12);

            if (root.has(itemsField)) {
                String itemsField2 = ByteStringDecoder.decode(itemsEncoded, 159);
                hasItems = parseItems(root.getJSONArray(itemsField2));
            }

            String filterField = ByteStringDecoder.decode(itemsEncoded, 192);

            if (root.has(filterField)) {
                String filterField2 = ByteStringDecoder.decode(itemsEncoded, 243);
                hasFilterRules = parseFilterRules(root.getJSONArray(filterField2));
            }

            byte[] enabledEncoded = {};
            String enabledField = ByteStringDecoder.decode(enabledEncoded, 19);

            if (root.has(enabledField)) {
                String enabledField2 = StringDecoder2.decode(enabledEncoded, 190);
                // Any value other than 1, such as 0 or 2, disables the config. A non-numeric value
                // throws, which skips the remaining reads but leaves the three list flags as
                // already set.
                enabled = root.getInt(enabledField2) == 1;
            }

            // The following string values are read but not kept.
            if (root.has(StringDecoder2.decode(itemsEncoded, 247))) {
                root.getString(StringDecoder2.decode(itemsEncoded, 48));
            }

            if (root.has(ByteStringDecoder.decode(enabledEncoded, 185))) {
                root.getString(StringDecoder2.decode(enabledEncoded, 107));
            }

            if (root.has(ByteStringDecoder.decode(enabledEncoded, 102))) {
                root.getString(StringDecoder2.decode(itemsEncoded, 45));
            }

        } catch (JSONException e) {
            // On a JSON error the method still returns the flags gathered so far, so a malformed
            // root or a field that is not an array yields false.
            e.printStackTrace();
        }
        return hasGroups && hasItems && hasFilterRules;
    }
    /**
     * Element objects that fail to parse, or that parseGroup rejects, are skipped. For example, an
     * array of three numbers leaves groups empty but still returns true, because the result
     * depends only on the array length.
     */
    public final boolean parseGroups(JSONArray jsonArray) {
        groups.clear();
        boolean hasData = false;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ConfigGroup group = new ConfigGroup();
                JSONObject groupObj = jsonArray.getJSONObject(i);
                if (group.parseGroup(groupObj)) {
                    groups.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            hasData = true;
        }
        return hasData;
    }
    /**
     * Follows the same pattern as parseGroups: it clears the list, skips elements that throw, and
     * returns true for any non-empty array.
     */
    public final boolean parseItems(JSONArray jsonArray) {
        items.clear();
        boolean hasData = false;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ConfigItem item = new ConfigItem();
                JSONObject itemObj = jsonArray.getJSONObject(i);
                if (item.parseItem(itemObj)) {
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            hasData = true;
        }
        return hasData;
    }
    /**
     * Because parseRule always returns true, every element that is a JSON object is added, even
     * one whose pattern list could not be read.
     */
    public final boolean parseFilterRules(JSONArray jsonArray) {
        filterRules.clear();
        boolean hasData = false;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                FilterRule rule = new FilterRule();
                JSONObject ruleObj = jsonArray.getJSONObject(i);
                if (rule.parseRule(ruleObj)) {
                    filterRules.add(rule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0) {
            hasData = true;
        }
        return hasData;
    }
    public String getRawJson() {
        return rawJson;
    }
    /**
     * Null or empty names and an empty group list all give null.
     */
    public ConfigOption findOption(String groupName, String optionName) {
        if (groups.size() > 0 && !TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(optionName)) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i) != null
                        && ConfigGroup.getGroupName(groups.get(i)).toLowerCase().equals(groupName.toLowerCase())) {
                    // Returns from the first group whose name matches, so a later group with the
                    // same name is never searched, even when this one lacks the option.
                    return groups.get(i).findOption(optionName);
                }
            }
        }
        return null;
    }

    /**
     * Holds a named group and the options parsed from its option array.
     */
    public static class ConfigGroup {
        public String groupName;
        public final ArrayList<ConfigOption> options;

        public ConfigGroup() {
            options = new ArrayList<>();
        }
        /**
         * Returns false only when the option list field is absent. An error while reading that
         * list is logged and still returns true, keeping any options added before the error.
         */
        public boolean parseGroup(JSONObject json) {
            byte[] keyEncoded = {};
            String nameField = ByteStringDecoder.decode(keyEncoded, 139);
            groupName = JsonFields.getStringOrDefault(json, nameField, "");

            // Read but not kept.
            byte[] extraEncoded = {};
            JsonFields.getStringOrDefault(json, StringDecoder2.decode(extraEncoded, 100), "");
            JsonFields.getStringOrDefault(json, StringDecoder2.decode(extraEncoded, 125), "");

            String listField = ByteStringDecoder.decode(keyEncoded, 202);

            if (!json.has(listField)) {
                return false;
            }

            try {
                String listField2 = ByteStringDecoder.decode(keyEncoded, 34);
                parseOptions(json.getJSONArray(listField2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        /**
         * Appends to options without clearing, so calling it twice on one group duplicates
         * entries.
         */
        public void parseOptions(JSONArray jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    ConfigOption option = new ConfigOption();
                    // Each option's key is set to the group's name, so groupName must already be
                    // parsed, as parseGroup ensures.
                    ConfigOption.setKey(option, groupName);
                    if (option.parseOption(jsonArray.getJSONObject(i))) {
                        options.add(option);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        public static String getGroupName(ConfigGroup group) { return group.groupName; }
        /**
         * Returns the first option whose label matches without regard to case. A null label
         * argument matches nothing and gives null.
         */
        public ConfigOption findOption(String optionLabel) {
            if (options.size() > 0) {
                for (int i = 0; i < options.size(); i++) {
                    ConfigOption opt = options.get(i);
                    if (ConfigOption.labelOf(opt).equalsIgnoreCase(optionLabel)) {
                        return opt;
                    }
                }
            }
            return null;
        }
    }
    /**
     * Keeps each parsed field twice, as a typed field and as a string entry in attributes, so
     * callers can read item data from a single map.
     */
    public static class ConfigItem {
        public final HashMap<String, String> attributes;
        public String name;
        public String value;
        public String type;
        public int priority;
        /**
         * Remains null unless the JSON has the children field; once it does, it is a map even if
         * reading its entries fails.
         */
        public HashMap<String, String> children;
        public String[] tags;

        public ConfigItem() {
            attributes = new HashMap<>();
            children = null;
            tags = null;
        }
        /**
         * Always returns true. Missing string fields become empty strings, and a missing priority
         * becomes 100.
         */
        public boolean parseItem(JSONObject json) {
            byte[] keyEncoded = {};
            String nameField = ByteStringDecoder.decode(keyEncoded, 28);
            name = JsonFields.getStringOrDefault(json, nameField, "");

            byte[] valueEncoded = {};
            String valueField = StringDecoder2.decode(valueEncoded, 19);
            value = JsonFields.getStringOrDefault(json, valueField, "");

            byte[] typeEncoded = {};
            String typeField = StringDecoder2.decode(typeEncoded, 136);
            type = JsonFields.getStringOrDefault(json, typeField, "");

            String priorityField = ByteStringDecoder.decode(keyEncoded, 187);
            priority = JsonFields.getIntOrDefault(json, priorityField, 100);

            String tagsField = ByteStringDecoder.decode(keyEncoded, 149);
            String tagsStr = JsonFields.getStringOrDefault(json, tagsField, "");
            if (!TextUtils.isEmpty(tagsStr)) {
                // String.split treats the decoded separator as a regular expression, and tags
                // stays null when the field is absent or empty.
                tags = tagsStr.split(StringDecoder2.decode(valueEncoded, 208));
            }
            String nameField2 = ByteStringDecoder.decode(keyEncoded, 157);
            attributes.put(nameField2, name);

            String valueField2 = ByteStringDecoder.decode(keyEncoded, 62);
            attributes.put(valueField2, value);

            String typeField2 = StringDecoder2.decode(valueEncoded, 107);
            attributes.put(typeField2, type);

            String priorityField2 = StringDecoder2.decode(typeEncoded, 110);
            // The priority is stored as decimal text, so a default priority appears in the map as
            // "100".
            attributes.put(priorityField2, "" + priority);

            if (tags != null) {
                // Joins the tags with a one-character separator and drops the trailing one.
                String joinedTags = "";
                for (String tag : tags) {
                    joinedTags += tag;
                    joinedTags += ByteStringDecoder.decode(valueEncoded, 127);
                }
                // With tags a and b, the loop builds a, separator, b, separator, and the substring
                // removes that final separator character.
                joinedTags = joinedTags.substring(0, joinedTags.length() - 1);
                String tagsField2 = StringDecoder2.decode(valueEncoded, 60);
                attributes.put(tagsField2, joinedTags);

            }
            String childrenField = ByteStringDecoder.decode(keyEncoded, 189);

            // Without children, the attribute map holds only the fixed fields and tags.
            if (!json.has(childrenField)) {
                return true;
            }

            try {
                // If the children value is not a JSON object, the exception is caught and children
                // stays an empty map.
                children = new HashMap<>();
                String childrenField2 = StringDecoder2.decode(typeEncoded, 184);
                JSONObject childrenObj = json.getJSONObject(childrenField2);
                JSONArray childKeys = childrenObj.names();

                if (childKeys != null) {
                    for (int i = 0; i < childKeys.length(); i++) {
                        children.put(childKeys.getString(i), childrenObj.getString(childKeys.getString(i)));
                        // Child keys are written after the fixed fields, so a child with the same
                        // key overwrites that fixed attribute.
                        attributes.put(childKeys.getString(i), childrenObj.getString(childKeys.getString(i)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }
    /**
     * Holds one option. Its key is the name of the group that parsed it and is not read from the
     * option's JSON.
     */
    public static class ConfigOption {
        public String label;
        public String defaultValue;
        public String key;
        public String group;
        public int order;

        public ConfigOption() {
        }

        public String getLabel() {
            return label;
        }
        public String getKey() {
            return key;
        }
        public String getDefaultValue() {
            return defaultValue;
        }

        /**
         * Always returns true, so every JSON object in a group's option array becomes an option.
         * Missing strings become empty, and a missing order becomes -1.
         */
        public boolean parseOption(JSONObject json) {
            byte[] labelEncoded = {};
            String labelField = StringDecoder2.decode(labelEncoded, 0);
            label = JsonFields.getStringOrDefault(json, labelField, "");

            byte[] valueEncoded = {};
            String valueField = ByteStringDecoder.decode(valueEncoded, 31);
            defaultValue = JsonFields.getStringOrDefault(json, valueField, "");

            // Read but not kept.
            JsonFields.getStringOrDefault(json, ByteStringDecoder.decode(valueEncoded, 126), "");

            byte[] groupEncoded = {};
            String groupField = ByteStringDecoder.decode(groupEncoded, 213);
            group = JsonFields.getStringOrDefault(json, groupField, "");

            // Read but not kept.
            JsonFields.getIntOrDefault(json, ByteStringDecoder.decode(groupEncoded, 154), -1);

            byte[] orderEncoded = {};
            String orderField = StringDecoder2.decode(orderEncoded, 21);
            order = JsonFields.getIntOrDefault(json, orderField, -1);

            return true;
        }

        /**
         * Returns the key it stores so the call can be used as a value.
         */
        public static String setKey(ConfigOption option, String key) {
            option.key = key;
            return key;
        }
        public static String labelOf(ConfigOption option) { return option.label; }
        /**
         * Returns the order field read in parseOption, which is -1 when absent.
         */
        public int getPriority() {
            return order;
        }
        public String getGroup() {
            return group;
        }
    }
    public class ConfigItemList extends ArrayList<ConfigItem> {
    }
    public static class FilterRuleList extends ArrayList<FilterRule> {
    }
    public static class ConfigGroupList extends ArrayList<ConfigGroup> {
    }
    /**
     * Holds a list of pattern strings and, optionally, a list of integer indexes read from one
     * rule object.
     */
    public static class FilterRule {
        public final ArrayList<String> patterns;
        public final ArrayList<Integer> indexes;

        public FilterRule() {
            patterns = new ArrayList<>();
            indexes = new ArrayList<>();
        }
        /**
         * Always returns true. If the pattern array is missing or an element cannot be read, the
         * exception ends parsing, and the values already added stay in the lists.
         */
        public boolean parseRule(JSONObject json) {
            // Read but not kept.
            byte[] ruleKeyEncoded = {};
            JsonFields.getStringOrDefault(json, StringDecoder2.decode(ruleKeyEncoded, 127), "");

            try {
                byte[] patternEncoded = { -37, -78, -42, -91 };
                String patternField = StringDecoder2.decode(patternEncoded, 168);
                JSONArray patternArray = json.getJSONArray(patternField);

                for (int i = 0; i < patternArray.length(); i++) {
                    patterns.add(patternArray.getString(i));
                }

                String indexField = ByteStringDecoder.decode(new byte[]{}, 123);

                // Indexes are optional. When present, each element must be readable as an int;
                // otherwise parsing stops at that element.
                if (json.has(indexField)) {
                    String indexField2 = StringDecoder2.decode(new byte[]{}, 243);
                    JSONArray indexArray = json.getJSONArray(indexField2);
                    for (int i = 0; i < indexArray.length(); i++) {
                        indexes.add(indexArray.getInt(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

}
