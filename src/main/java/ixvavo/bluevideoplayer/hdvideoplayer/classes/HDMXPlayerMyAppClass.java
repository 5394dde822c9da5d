package ixvavo.bluevideoplayer.hdvideoplayer.classes;

import android.app.Application;

/**
 * The application class named in the manifest; the screens cast their application context to it.
 */
public class HDMXPlayerMyAppClass extends Application {
}
