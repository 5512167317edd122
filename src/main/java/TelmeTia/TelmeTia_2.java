/*
 * Runs the game as a MIDlet: startApp either starts the game at once when
 * VservManager.startMainApp is set, or otherwise builds an ad configuration table and hands
 * control to VservManager to show a start ad. startMainApp creates the canvas only once, shows it
 * and runs it on its own thread. Pausing and destroying both stop the canvas sounds.
 */
package TelmeTia;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

public class TelmeTia_2 extends MIDlet {

    private GameCanvas gameCanvas;
    public boolean gamestart;
    static Hashtable configHashTable;
    static boolean isStartInstanceRunning;
    
    public void startMainApp() {
        // The gamestart flag keeps repeated calls from building a second canvas and game thread.
        if (!gamestart) {                        
            gameCanvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(gameCanvas);
            Thread lCurrentThread = new Thread(gameCanvas);
            lCurrentThread.start();
            gamestart = true;
        }
    }

    public void pauseApp() {
        // Pause events that arrive before the game itself has started are ignored.
        if (!VservManager.startMainApp) {
						return;
		}
        pauseMainApp();
    }
    
	public void pauseMainApp() {
		// Sounds are stopped and the canvas marked paused only while GameState.state is 2.
		if (GameState.state == 2) {
        try {
      gameCanvas.catchSound.stop();
      gameCanvas.shootSound.stop();
            gameCanvas.paused = 1;
        } catch (Exception e) {
        }
    }
	}

    public void destroyApp(boolean unconditional) {
        // The app can be destroyed before any canvas exists, so there are no sounds to stop.
        if (gameCanvas == null) {
            return;
        }
        try {
    gameCanvas.catchSound.stop();
    gameCanvas.shootSound.stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
    
	    public void constructorMainApp() {
	    
	    }
	    
	    protected void startApp() {
		
			if( VservManager.startMainApp )	{
				startMainApp();
				return;
			}
			
			// Repeated startApp calls while the start ad is pending must not create another
			// manager.
			if(isStartInstanceRunning){
				return;
			}
		
			isStartInstanceRunning = true;
		
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure","false");
			configHashTable.put("staticAdTemplate", "staticAd_start.txt");
			configHashTable.put("zoneId", "YOUR_ZONE_ID");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdPosition","0");
			configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("showAds","true");
			
			VservManager vservmanager = new VservManager(this, configHashTable);
			vservmanager.showAtStart(); // show Static Ad at start
			
		} 
}
