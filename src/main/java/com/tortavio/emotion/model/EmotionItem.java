/*
 * Serializable value for one emotion entry, holding a string index, display content, a kind from
 * the nested enum and an optional numeric id. Equality and hashing look only at index and type, so
 * content and id never change set or map lookups. EmotionUtil builds these items from raw
 * resources and from downloaded package data.
 */
package com.tortavio.emotion.model;

import java.io.Serializable;

public class EmotionItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each kind carries a short string, which the constructor stores and getType returns
     * unchanged.
     */
    public enum EmotionType {
        TYPE_EMOJI("emoji"),
        TYPE_SYMBOL("symbol"),
        TYPE_CUSTOM("c_emote");

        private String eType;

        EmotionType(String type) {
            this.eType=type;
        }

        public String getType() {
            return eType;
        }

    }

    private int id;
    private String index;
    private String content;
    private EmotionType type;

    public EmotionType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getIndex() {
        return index;
    }

    public int getID(){
        return id;
    }

    /**
     * This constructor leaves id at 0; the four-argument form below sets it afterwards.
     */
    public EmotionItem(String index, String content,EmotionType type) {
        this.index = index;
        this.content = content;
        this.type=type;
    }

    public EmotionItem(int id, String index, String content,EmotionType type) {
        this(index,content,type);
        this.id=id;

    }

    /**
     * Items with index "3" and TYPE_EMOJI are equal even if their content or id differs; a null
     * index throws NullPointerException here and in hashCode, which combines the same two fields
     * as 31 times the index hash plus the type hash.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }
        EmotionItem that = (EmotionItem) object;

        if (!this.index.equals(that.index)) {
            return false;
        }
        return this.type == that.type;
    }

    @Override
    public int hashCode() {
        int result = this.index.hashCode();

        result = 31 * result + this.type.hashCode();
        return result;
    }



}
