package br.com.normerio.revplacarnoandroid3.utils;

import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EntityDeliveryServiceParser {

	@Inject
	public EntityDeliveryServiceParser() { }

	/**
	 * The delivery service sends the edge-auth expiry in epoch seconds of its own clock. Its
	 * distance from the response's Date is how long the token lasts; counted from the moment the
	 * request was sent, that gives the expiry in milliseconds of this device's clock, whatever the
	 * two clocks differ by.
	 */
	public void convertEdgeAuthTokenExpirationToTimestampAndDuration(EntityDescriptor desc, long requestTimestampMillis, long responseDateMillis) {
		long durationMillis = desc.edgeAuthTokenExpiration * 1000L - responseDateMillis;
		desc.edgeAuthTokenExpiration = requestTimestampMillis + durationMillis;
	}
}
