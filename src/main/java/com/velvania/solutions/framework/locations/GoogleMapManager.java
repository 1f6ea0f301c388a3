package com.velvania.solutions.framework.locations;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the XML answer of the directions service.
 */
public class GoogleMapManager {

	/**
	 * mode is e.g. "driving" or "walking". Returns null when the answer could not be fetched or
	 * parsed.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = "https://maps.googleapis.com/maps/api/directions/xml?"
				+ "origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=" + mode;
		try{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url);
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The route as the start of the first step followed by the end of every step; empty when
	 * there is no route.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		NodeList steps = doc.getElementsByTagName("step");
		for(int i = 0; i < steps.getLength(); i++){
			Element step = (Element) steps.item(i);
			if(i == 0){
				points.add(getLocation(step, "start_location"));
			}
			points.add(getLocation(step, "end_location"));
		}
		return points;
	}

	/**
	 * The whole route's distance, e.g. "12.3 km": the leg's total comes after its steps, so it is
	 * the last distance element. Null when there is none.
	 */
	public String getDistanceText(Document doc) {
		return getLastText(doc, "distance");
	}

	public String getDurationText(Document doc) {
		return getLastText(doc, "duration");
	}

	private String getLastText(Document doc, String tagName) {
		NodeList nodes = doc.getElementsByTagName(tagName);
		if(nodes.getLength() == 0){
			return null;
		}
		return getChildText((Element) nodes.item(nodes.getLength() - 1), "text");
	}

	private LatLng getLocation(Element step, String tagName) {
		Element location = (Element) step.getElementsByTagName(tagName).item(0);
		return new LatLng(Double.parseDouble(getChildText(location, "lat")),
				Double.parseDouble(getChildText(location, "lng")));
	}

	private String getChildText(Element parent, String tagName) {
		return parent.getElementsByTagName(tagName).item(0).getTextContent().trim();
	}
}
