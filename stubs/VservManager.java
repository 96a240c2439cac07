/* Stand-in for VservManager, Vserv's ad SDK: an ad service, not rebuilt here.
 * It shows no ad: showAtStart() hands on to the MIDlet's two-phase start,
 * showAtEnd() ends the MIDlet. */
import java.util.Hashtable;

public class VservManager {
    FortAtFire midlet;

    public VservManager(FortAtFire midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
