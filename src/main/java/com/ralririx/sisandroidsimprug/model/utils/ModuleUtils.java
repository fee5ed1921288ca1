/*
 * Builds cache keys, file names and directories for module pages from their URLs. Before hashing,
 * a URL is lowercased, its parameters are sorted and the token parameter is dropped, so URLs that
 * differ only in parameter order, case or token map to one cached page.
 */
package com.ralririx.sisandroidsimprug.model.utils;

import com.ralririx.sisandroidsimprug.app.config.AppConfig;

import java.net.URI;
import java.util.Vector;

public class ModuleUtils {

	public static Long getPageKey(URI onlineURL) {
		String temp = null;
		Long keyVal = null;
		try {
			temp = getSortedLowerCaseURL(onlineURL).toString();
			// The key is a widened String.hashCode, so it can be negative or collide; any failure
			// while normalizing, such as a URL with no query, falls back to hashing the raw URL.
			keyVal = ((long) (temp.hashCode()));
		} catch (Exception ex) {
			keyVal = ((long) (onlineURL.toString().hashCode()));
		}
		return keyVal;
	}
	
	public static Long getPageKey(String pageFileName) {
		String[] names = StringUtils.split(pageFileName, "/");
		Long keyVal = null;
		try {
			// split drops a leading slash, so "/a/b/c" gives a, b, c and the key is the SHA-1 long
			// of "c"; fewer than three segments leave null.
			keyVal = StringUtils.convertKey(names[2]);
		} catch (Exception ex) {
		}
		return keyVal;
	}
	
	public static Long getGroupKey(String moduleName, int activeUser) {
		String moduleGroupKey = moduleName.toLowerCase() + "__" + activeUser;
		return  ((long) moduleGroupKey.hashCode());
	}
	
	public static String getModulePageCachedFileName(String moduleGroup, int activeUser, URI onlineURL) {
		// Underscores and spaces are removed, so "My_Group A" becomes "mygroupa" and user 3 gets
		// "3_<pagekey>_mygroupa.html".
		String mg = StringUtils.replaceSubString(StringUtils.replaceSubString(moduleGroup.toLowerCase(), "_", ""), " ", "");
		String cachedFileName = activeUser + "_" + getPageKey(onlineURL) + "_" + mg + ".html";
		return cachedFileName.toLowerCase();
	}
		
	public static URI getSortedLowerCaseURL(URI onlineURL) {
		String url = onlineURL.toString().toLowerCase();
		String queryStrings = onlineURL.getQuery().toLowerCase();
		// The base is everything before the query text, including the "?".
		String web = url.substring(0, url.indexOf(queryStrings));
		Vector<String> listQueryString = new Vector<String>();
		StringBuffer sb = new StringBuffer();
		int punctMarkIndex = queryStrings.indexOf(";");
		if (punctMarkIndex != -1){
			queryStrings = queryStrings.substring(0, punctMarkIndex);
		}
		String[] qs = StringUtils.split(queryStrings, "&");
		// sort query strings
		for (String s : qs) {
			int size = listQueryString.size();
			// Each new parameter walks the sorted list, takes the place of any larger one and
			// carries that one forward, then appends the largest: inserting c into b, d gives b,
			// c, d.
			for (int i = 0; i < size; i++) {
				if (StringUtils.compareToIgnoreCase(listQueryString.elementAt(i),
						s) > 0) {
					String temp = listQueryString.elementAt(i);
					listQueryString.setElementAt(s, i);
					s = temp;
				}
			}
			listQueryString.addElement(s);
		}
		sb.append(web);
		int size = listQueryString.size();
		for (int i = 0; i < size; i++) {
			String s = listQueryString.elementAt(i);
			// Parameters starting with the token key, in any case, are left out, so URLs differing
			// only in that parameter normalize alike.
			if (!s.toLowerCase().startsWith(AppConfig.TOKEN_KEY.toLowerCase())) { 
				// The separator goes before every kept parameter but the first, so a skipped
				// last one leaves none behind.
				if (sb.length() > web.length())
					sb.append("&");
				sb.append(s);
			}
		}
		String temp = sb.toString();
		URI uri = null;
		try {
			uri = URI.create(temp);
		} catch (Exception ex) {}
		return uri;
	}
	
	public static URI getModulePageCachedDirectory(URI onlineURL) {
		String module = onlineURL.getPath();
		try {
			if (module.startsWith(AppConfig.MOBILE_WEB_PATH)){
				// Drops the first path segment and the file name, so "/m/x/y/p.aspx" gives "x/y/";
				// other paths keep every directory after the leading slash.
				module = module.substring(module.indexOf('/', 1) + 1, module.lastIndexOf('/') + 1);
			} else {
				module = module.substring(1, module.lastIndexOf('/') + 1);
			}
		} catch (Exception ex) {
			module = "";
		}
		return URI.create(AppConfig.CACHED_MODULE_DIRECTORY + module);
	}
}
