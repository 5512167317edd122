/*
 * Stand-in for the Vserv ad SDK's VservManager, an ad service that is not rebuilt here.
 * It shows no ad: showAtStart hands control straight back to the MIDlet, showAtEnd ends it.
 */
package TelmeTia;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {

	public static boolean startMainApp;

	private TelmeTia_2 midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = (TelmeTia_2) midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		midlet.constructorMainApp();
		midlet.startApp();
	}

	public void showAtEnd() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
