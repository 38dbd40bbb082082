package com.tortavio.family.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Server reply of CommonUserAPI.getRecommendFamilies, FamilyAPI.createFamily,
 * FamilyAPI.fetchFamilyInfo, filled by Gson; MessageManager keeps it in the message database.
 */
@DatabaseTable(tableName = "family_info")
public class FamilyInfo {
    @SerializedName("familyid")
    @DatabaseField(columnName = "familyid", id = true)
    private String familyId;
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    public String getName() {
        return name;
    }
}
