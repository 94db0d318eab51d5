package cn.garmevio.login;

import java.util.ArrayList;

/**
 * One row of the country list: English name, local name, dial code and the group it is listed
 * under.
 */
public class CountryItem {
    private String name;
    private String localName;
    private String phone;
    private String groupName;
    private ArrayList<String> pinyins = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    /** The dial code, e.g. "33". */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** The area code the login forms take: the dial code. */
    public String getCode() {
        return phone;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPinyins(ArrayList<String> pinyins) {
        this.pinyins = pinyins;
    }

    /** The local name's pinyin, one word a character (sorting in Chinese). */
    public ArrayList<String> getWords() {
        return pinyins;
    }

    /** The English name (sorting in other languages). */
    public String getSortKey() {
        return name == null ? "" : name;
    }
}
