package br.com.normerio.revplacarnoandroid3.model;

import br.com.normerio.revplacarnoandroid3.signal.PropertyChange;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;

import java.util.List;

/**
 * A collection's chunks in order. When two chunks are merged into one, the merged signal is
 * dispatched once for each replaced chunk, with it as old value and the merged chunk as new.
 */
public interface IChunkList {

	List<ISignalingPagedChunk> getChunks();

	Signal<PropertyChange<IChunkList>> getChunkMergedSignal();
}
