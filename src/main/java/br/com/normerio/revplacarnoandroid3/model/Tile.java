package br.com.normerio.revplacarnoandroid3.model;

/**
 * A tile of a fixed-layout page.
 */
public class Tile {
}
