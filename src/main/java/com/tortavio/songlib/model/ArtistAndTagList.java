/*
 * Gson-mapped container for two ArtistAndTag lists, read from the JSON keys "hot" and "normal"; it
 * is Serializable so it can be passed in serialized form.
 */
package com.tortavio.songlib.model;

import com.tortavio.library.commonUtils.ObjUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArtistAndTagList implements Serializable {
	private static final long serialVersionUID = 7421882304685248586L;
	@SerializedName("hot")
	private List<ArtistAndTag> hot;
	@SerializedName("normal")
	private List<ArtistAndTag> normal;

	public List<ArtistAndTag> getHot() {
		return hot;
	}

	public void setHot(List<ArtistAndTag> hot) {
		this.hot = hot;
	}

	public List<ArtistAndTag> getNormal() {
		return normal;
	}

	public void setNormal(List<ArtistAndTag> normal) {
		this.normal = normal;
	}

	/**
	 * True only when both lists count as empty by ObjUtil.isEmpty.
	 */
	public boolean isEmpty() {
		return ObjUtil.isEmpty(hot) && ObjUtil.isEmpty(normal);
	}
}
