package br.com.normerio.revplacarnoandroid3.collectionview.controller;

/**
 * Where a collection view opens: at the element its target names.
 */
public class LoadAt {

	private final LoadAtTarget _target;

	public LoadAt(LoadAtTarget target) {
		_target = target;
	}

	public LoadAtTarget getTarget() {
		return _target;
	}
}
