package br.com.normerio.revplacarnoandroid3.collectionview.controller;

/**
 * Where a collection view opens. Nothing at start asks for a place, so it carries nothing yet.
 */
public class LoadAt {
}
