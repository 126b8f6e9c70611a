package br.com.normerio.revplacarnoandroid3.articlemodel.parser;

/**
 * Rich types reported as dps.rich.type. APPLICATION marks links opened by the app itself.
 */
public enum OverlayType {
    APPLICATION
}
