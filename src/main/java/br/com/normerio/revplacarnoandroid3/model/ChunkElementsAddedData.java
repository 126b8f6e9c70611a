package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;

/**
 * Sent by a chunk after elements were added to it.
 */
public class ChunkElementsAddedData {

	public final ISignalingPagedChunk chunk;

	public ChunkElementsAddedData(ISignalingPagedChunk chunk) {
		this.chunk = chunk;
	}
}
