/*
 * Records which module pages are cached and how they are grouped, in a persistent singleton that
 * is loaded and saved like the logger's. Three tables work together: pages by page key, groups
 * (each listing its page keys) by group key, and a redirect table that maps one page key to
 * another. Page-key lookups first pass through getTrueKey, which follows redirects until it
 * reaches a key with no entry. Changes are saved through persist, which also makes the changed
 * instance the singleton.
 */
package com.ralririx.sisandroidsimprug.model.persistence;

import android.content.Context;

import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;
import com.ralririx.sisandroidsimprug.model.ModuleGroupData;
import com.ralririx.sisandroidsimprug.model.ModulePageData;
import com.ralririx.sisandroidsimprug.model.utils.ModuleUtils;
import com.ralririx.sisandroidsimprug.model.utils.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class ModuleMappingPersistence
extends BasePersistence
implements Serializable
{
	private static final long	 serialVersionUID = 7225892511073306228L;
	private static final String  PERSISTENCE_ID = StringUtils.convertToSHA1(ModuleMappingPersistence.class.getName());
	private static final String	 TAG = "ModuleMappingPersistence";

	private static ModuleMappingPersistence singletonObject;

	private Hashtable<Long, ModulePageData>  mHashModulePage;
	private Hashtable<Long, ModuleGroupData> mHashModuleGroup;
	private Hashtable<Long, Long>            mHashModulePageKeyRedirect;

	public static ModuleMappingPersistence getInstance()
	{
		if(singletonObject == null)
			singletonObject = (ModuleMappingPersistence) getPersistentObject(PERSISTENCE_ID);
		if(singletonObject == null)
		{
			singletonObject = new ModuleMappingPersistence();
			storePersistentObject(PERSISTENCE_ID, singletonObject);
		}

		return singletonObject;
	}

	private ModuleMappingPersistence()
	{
		mHashModulePage = new Hashtable<Long, ModulePageData>();
		mHashModuleGroup = new Hashtable<Long, ModuleGroupData>();
		mHashModulePageKeyRedirect = new Hashtable<Long, Long>();
	}

	public boolean isCached(Long modulePageKey)
	{
		// A key with no page entry counts as not cached; otherwise the page's own cached flag
		// decides.
		modulePageKey = getTrueKey(modulePageKey);

		boolean result;
		synchronized(mHashModulePage)
		{
			if(mHashModulePage.containsKey(modulePageKey))
				result = mHashModulePage.get(modulePageKey).isCached();
			else
				result = false;
		}

		return result;
	}

	public void mapModule(Long modulePageKey, Long moduleGroupKey, ModulePageData modulePageData)
	{
		modulePageKey = getTrueKey(modulePageKey);

		synchronized(mHashModulePage)
		{
			mHashModulePage.put(modulePageKey, modulePageData);

			// A group is created the first time it is used. addPage records the resolved key, so
			// groups list true keys, not redirected ones.
			if(!mHashModuleGroup.containsKey(moduleGroupKey))
				mHashModuleGroup.put(moduleGroupKey, new ModuleGroupData());

			ModuleGroupData groupData = mHashModuleGroup.get(moduleGroupKey);
			groupData.addPage(modulePageKey);
			mHashModuleGroup.put(moduleGroupKey, groupData);

			persist();
		}
	}

	public void remapModulePageKey(Long remapKey, Long remapValue)
	{
		// The page table is locked before the redirect table, in the order that mapModule and
		// persist take them.
		synchronized(mHashModulePage)
		{
			synchronized(mHashModulePageKeyRedirect)
			{
				// A redirect is added only toward a page that is already cached; otherwise nothing
				// changes and nothing is saved. isCached locks the page table again, which Java
				// allows for the thread that already holds it.
				if(isCached(remapValue))
				{
					mHashModulePageKeyRedirect.put(remapKey, remapValue);

					persist();
				}
			}
		}
	}

	public ModulePageData getModulePageData(Long modulePageKey)
	{
		ModulePageData resultData;
		synchronized(mHashModulePage)
		{
			resultData = mHashModulePage.get(getTrueKey(modulePageKey));
		}

        return resultData;
	}

	public void removeMappingBasedOnPageKey(Long modulePageKey)
	{
		modulePageKey = getTrueKey(modulePageKey);

		synchronized(mHashModulePage)
		{
			if(mHashModulePage.containsKey(modulePageKey))
			{
				ModulePageData modulePageData = mHashModulePage.get(modulePageKey);

				// The group key is rebuilt from the page's module name and user index through
				// ModuleUtils.getGroupKey, so removing one page uncaches its whole group.
				removeMappingBasedOnGroupKey(ModuleUtils.getGroupKey(modulePageData.getModuleName(), modulePageData.getUserIndex()));
			}
		}
	}

	public void removeMappingBasedOnGroupKey(Long moduleGroupKey)
	{	
		synchronized(mHashModulePage)
		{
			if(mHashModuleGroup.containsKey(moduleGroupKey))
			{
				Vector<Long> listModulePageKeys = mHashModuleGroup.get(moduleGroupKey).getListModulePageKeys();

				int size = listModulePageKeys.size();
				for(int i = 0; i < size; i++)
				{
					Long modulePageKey = listModulePageKeys.elementAt(i);

					// Example: for a group with pages 5 and 7, both entries stay in
					// mHashModulePage with cached set to false, and only the group key is removed
					// from mHashModuleGroup.
					ModulePageData modulePageData = mHashModulePage.get(modulePageKey);
					modulePageData.setCached(false);

					mHashModulePage.put(modulePageKey, modulePageData);
				}
				mHashModuleGroup.remove(moduleGroupKey);

				persist();
			}
		}
	}

	public Long getTrueKey(Long testedKey)
	{
		synchronized(mHashModulePageKeyRedirect)
		{
			// Example: with redirects 1 to 2 and 2 to 3, getTrueKey(1) returns 3, while a key with
			// no redirect comes back unchanged.
			if(mHashModulePageKeyRedirect.containsKey(testedKey))
				return getTrueKey(mHashModulePageKeyRedirect.get(testedKey));
		}

		return testedKey;
	}

	public void setTrueKey(Long currKey, Long realKey)
	{
		synchronized(mHashModulePageKeyRedirect)
		{
			// Unlike remapModulePageKey, this adds the redirect without checking its target and
			// without saving it to the file.
			mHashModulePageKeyRedirect.put(currKey, realKey);
		}
	}

	public void erase()
	{
		singletonObject = new ModuleMappingPersistence();
		try (FileOutputStream fos = SISAndroidSimprug.APPLICATION_CONTEXT.openFileOutput(PERSISTENCE_ID, Context.MODE_PRIVATE))
		{
			ObjectOutputStream out = new ObjectOutputStream(fos);

			out.writeObject(new ModuleMappingPersistence());

			out.close();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}

	private void persist()
	{
		singletonObject = this;
		storePersistentObject(PERSISTENCE_ID, this);
	}
}
