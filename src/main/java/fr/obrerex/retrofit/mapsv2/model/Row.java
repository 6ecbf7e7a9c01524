package fr.obrerex.retrofit.mapsv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One origin of the response, filled by Gson: one element per destination.
 */
public class Row {
	@SerializedName("elements")
	private List<Element> mElements;

	public List<Element> getElements() {
		return mElements;
	}

	public Element getElement(int index) {
		return mElements.get(index);
	}
}
