package br.com.normerio.revplacarnoandroid3.chrome;

/**
 * One chrome style. A null field means the style leaves that part as it is.
 */
public class ChromeStyleDescriptor {
    public Integer backgroundColor;
    public Integer primaryColor;
    public String font;
}
