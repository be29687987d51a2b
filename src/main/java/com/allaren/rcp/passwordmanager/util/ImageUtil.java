/*
 * Finds a site icon for an account name under the user's home icon directory, downloading the
 * site's favicon on first use, and returns it as an SWT image cached per account. getImage turns
 * the name into a base path by replacing dots, colons and slashes with underscores, then looks for
 * an .ico or .jpg file there; only when neither file exists does it call addFavIcon, which writes
 * one of them. A zero-length .ico left by a failed download counts as no icon, so later calls
 * return null without trying the download again. Images are created on the workbench display, so
 * the workbench must be running.
 */
package com.allaren.rcp.passwordmanager.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.ui.PlatformUI;

/**
 * Kezeli az oldalak ikonjainak
 * letoltesevel es megjelenitesevel kapcsolatos feladatokat.
 */
public class ImageUtil {
	
	// singleton
	private static ImageUtil imageUtil = null;
	/**
	 * Maps account name to the Image built from its file; entries are only ever added, so later
	 * calls hand out the same Image object.
	 */
	private Map images = new Hashtable();
	
	private ImageUtil() {
		
	}
	
	/**
	 * Creates the shared instance lazily on the first call and returns that same instance
	 * afterwards.
	 */
	public static ImageUtil getInstance() {
		if (null == imageUtil) {
			imageUtil = new ImageUtil();
		}
		
		return imageUtil;
	}
	
	public Image getImage(String accountName) {
		// For example, account name a.b gives the base path icons/a_b under the home directory, and
		// http://a.b/ gives icons/http___a_b_; .ico or .jpg is appended below.
		String fileName = System.getProperty("user.home") + "/.allaren.com/icons/" + accountName.replaceAll("[.:/]", "_");
		File imageFileIco = new File(fileName + ".ico");
		File imageFileJpg = new File(fileName + ".jpg");
		boolean exists = true;
		
		// An empty .ico from an earlier failed download also makes this condition false, so no new
		// download is attempted.
		if ((!imageFileIco.exists()) && (!imageFileJpg.exists())) {
			exists = addFavIcon(accountName, fileName);
		}
		
		// The .ico file is preferred; a zero-length file means nothing usable was saved.
		if (exists && imageFileIco.length() > 0) {
			
			Image image = (Image) images.get(accountName);
			
			if (null == image) {
				// create the image
				image = new Image(PlatformUI.getWorkbench().getDisplay(), imageFileIco.getPath());
				images.put(accountName, image);
				image = resize(image);
			}
			
			return image;
		} else if (exists && imageFileJpg.length() > 0) {

			Image image = (Image) images.get(accountName);
			
			if (null == image) {
				// create the image
				image = new Image(PlatformUI.getWorkbench().getDisplay(), imageFileJpg.getPath());
				images.put(accountName, image);
				image = resize(image);
			}

			return image;
		}
				
		// Reached when the download failed or both candidate files are missing or empty.
		return null;
	}
	
	private Image resize(Image i) {
		return i;
	}
	
	/**
	 * Letolti es hozzaadja az ico filet.
	 * 
	 * @param accountName az account neve, amelynek az ikonjat letolti
	 * @param fileName the icon's path without its extension, as getImage builds it
	 * @return kimenet statusza;
	 * 			siker eseten files rendszerben letezik az ico fajl .ico kiterjesztessel
	 * 			hiba eseten .jpg kiterjesztesu fajl
	 */
	private boolean addFavIcon(String accountName, String fileName) {
		ImageLoader imageLoader = null;
		
		try {
			URL url;
			// A bare host name is turned into an http URL for /favicon.ico at the site root; names
			// already starting with http only get the path appended.
			if (!accountName.startsWith("http")) {
				url = new URL("http://" + accountName + "/favicon.ico");
			} else {
				url = new URL(accountName + "/favicon.ico");
			}
			
			// With false, createImage returns null instead of a default image when the URL cannot
			// be loaded.
			Image img = ImageDescriptor.createFromURL(url).createImage(false);
			
			new File(fileName).getParentFile().mkdirs();
			String fileExtension = ".ico";
			if (img != null) {
				imageLoader = new ImageLoader();
				ImageData imageData = img.getImageData();
				img.dispose();
				
				imageLoader.data = new ImageData[] { imageData };
				
				imageLoader.save(fileName + fileExtension, SWT.IMAGE_ICO);
			} else {
				// The empty .ico acts as a marker so that getImage does not try this site again.
				File f = new File(fileName + ".ico");
				f.createNewFile();
				
				return false;
			}
			
			return true;
			
		} catch (SWTException swtE) {
			
			// If saving as ICO failed after the image loaded, the same data is saved as JPEG
			// instead; a failure before the loader existed is only logged.
			try {
				if (null != imageLoader) {
					imageLoader.save(fileName + ".jpg", SWT.IMAGE_JPEG);
				} else {
					LogUtil.log(swtE.getMessage(), swtE);
					return false;
				}
				
				return true;
			} catch (SWTException swtE1) {
				LogUtil.log(swtE1.getMessage(), swtE1);
			}
		} catch (MalformedURLException mue) {
			// ignore
		} catch (IOException ioe) {
			LogUtil.log(ioe.getMessage(), ioe);
		}
		return false;
	}
	
}
