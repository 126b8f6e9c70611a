package br.com.normerio.revplacarnoandroid3.model;

/**
 * Marks model objects whose downloaded files may be purged to free space.
 */
public interface Purgeable {
}
