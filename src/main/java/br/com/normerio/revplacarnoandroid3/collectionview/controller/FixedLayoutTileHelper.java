/*
 * Pairs a fixed tile reference with a mutable load state, which starts at NONE and changes only
 * through setLoadState.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.model.Tile;

public class FixedLayoutTileHelper
{
	public static enum TileLoadState
	{
		NONE, TILE_ASSETS_AND_OVERLAYS
	};

	public final Tile tile;

	private TileLoadState _loadState = TileLoadState.NONE;

	public FixedLayoutTileHelper(Tile tile)
	{
		this.tile = tile;
	}

	public TileLoadState getLoadState()
	{
		return _loadState;
	}

	public void setLoadState(TileLoadState state)
	{
		_loadState = state;
	}
}
