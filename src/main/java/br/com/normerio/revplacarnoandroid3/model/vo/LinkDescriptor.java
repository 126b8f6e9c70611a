package br.com.normerio.revplacarnoandroid3.model.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of an entity's "_links": the href, and any other key of the link object.
 */
public class LinkDescriptor {
	public String href;
	public Map<String, Object> otherData = new HashMap<String, Object>();
}
