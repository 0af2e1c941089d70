/*
 * Accepts files whose lower-cased name ends in jpg, png or jpeg, so PHOTO.JPG passes; a preceding
 * dot is not required.
 */
package de.evvenix.apps.mevents.dkk2016.utils;

import java.io.File;
import java.io.FilenameFilter;

public class ImageFileFilter implements FilenameFilter{

	@Override
	public boolean accept(File dir, String filename) {
		String lowercaseFilename = filename.toLowerCase();
		
		return lowercaseFilename.endsWith("jpg") || lowercaseFilename.endsWith("png") || lowercaseFilename.endsWith("jpeg");
	}

}
