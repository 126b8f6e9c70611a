package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.model.vo.ContentElementDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * An entity that a collection can list: a collection, an article or a banner.
 */
public abstract class ContentElement<T extends ContentElementDescriptor> extends Entity<T> {

	/**
	 * A thumbnail that the delivery service scales: "?size=WxH" asks for a given pixel size.
	 */
	public static class DynamicImageHref {
		private final String _href;

		DynamicImageHref(String href) {
			_href = href;
		}

		public String getDefaultHref() {
			return _href;
		}

		/**
		 * Width and height in dp, scaled by the percent (200 on a 2x screen) to pixels.
		 */
		public String getHrefForSize(int width, int height, int percent) {
			return _href + "?size=" + (width * percent / 100) + "x" + (height * percent / 100);
		}
	}

	@Inject EntitlementService _entitlementService;

	@DatabaseField(columnName = "productIds", dataType = DataType.SERIALIZABLE)
	protected ArrayList<String> _productIds;

	@DatabaseField(columnName = "isAd")
	protected boolean _isAd;

	@DatabaseField(columnName = "thumbnailHref")
	protected String _thumbnailHref;

	public String getName() {
		return _entityName;
	}

	public List<String> getProductIds() {
		return _productIds;
	}

	/**
	 * Free content (its metadata read, no product ids) is entitled; other content once one of its
	 * products is. A shell's product ids are not known yet, so it is not entitled.
	 */
	public boolean isEntitled() {
		if (_isShell) {
			return false;
		}
		if (_productIds == null || _productIds.isEmpty()) {
			return true;
		}
		for (String productId : _productIds) {
			if (_entitlementService.isEntitled(productId)) {
				return true;
			}
		}
		return false;
	}

	public boolean isAd() {
		return _isAd;
	}

	public DynamicImageHref getDynamicThumbnailHref() {
		return new DynamicImageHref(_thumbnailHref);
	}

	@Override
	public void updateWith(Object key, Operation<?> operation, T desc, boolean shell) throws SQLException {
		super.updateWith(key, operation, desc, shell);
		_productIds = desc.productIds;
		_isAd = desc.isAd;
		_thumbnailHref = desc.getHref("thumbnail");
	}
}
