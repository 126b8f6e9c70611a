/*
 * Declares a callback with one method for entering and one for exiting the immediate screen.
 */
package br.com.normerio.revplacarnoandroid3.content;

public interface OnImmediateScreenChangeListener {
    public void onImmediateScreenEnter();
    public void onImmediateScreenExit();
}
