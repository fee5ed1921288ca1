/*
 * Checks three rules directly, with no screen involved: how Updater.compareVersion orders version
 * strings, how LoginDB.userLogin reads refused logins and empty fields, and how ConnectionUtils
 * and PhotoDB return SOAP elements and results that are empty or absent.
 */
package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralririx.sisandroidsimprug.app.Updater;
import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.db.LoginDB;
import com.ralririx.sisandroidsimprug.model.db.PhotoDB;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ConnectionUtils;

import java.util.Vector;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;

/** The rules that signing in and the update check rest on. */
public class RulesTest extends AppTestCase {

    @Test
    public void compareVersionOrdersEachPartAsANumber() {
        Updater updater = new Updater();
        // The first argument is the released version and the second the installed one. 1.10.0
        // against 1.9.9 gives OLDER because 10 beats 9 as a number, though "10" sorts before "9"
        // as text.
        assertEquals(Updater.CURR_VERSION_IS_SAME, updater.compareVersion("1.2.3", "1.2.3"));
        assertEquals(Updater.CURR_VERSION_IS_OLDER, updater.compareVersion("1.10.0", "1.9.9"));
        assertEquals(Updater.CURR_VERSION_IS_OLDER, updater.compareVersion("2.0.1", "2.0.0"));
        assertEquals(Updater.CURR_VERSION_IS_NEWER, updater.compareVersion("1.2.3", "1.3.0"));
        // Unequal part counts or a part that is not a number give ERROR_CHECKING.
        assertEquals(Updater.ERROR_CHECKING, updater.compareVersion("1.2", "1.2.3"));
        assertEquals(Updater.ERROR_CHECKING, updater.compareVersion("1.2.x", "1.2.3"));
    }

    @Test
    public void loginRowsWithEmptyFieldsReadAsBlanks() {
        // A refused login still gives one row, with a null Binusian ID, not an empty vector.
        Vector<LoginData> refused = LoginDB.userLogin("1001", "wrong", "S", 3, Device.DEVICE_ID, "key", 0);
        assertEquals(1, refused.size());
        assertNull(refused.get(0).getBinusianID());

        // Stale push settings are set first to show that the empty fields of an accepted login
        // overwrite them with blanks and 0 instead of leaving them.
        SessionPersistence.getInstance().setPushConfiguration("stale", "stale", 9);
        Vector<LoginData> accepted = LoginDB.userLogin("1001", "alex123", "S", 3, Device.DEVICE_ID, "key", 0);
        assertEquals("1001", accepted.get(0).getBinusianID());
        assertEquals(22, accepted.get(0).getYearLevelID());
        assertEquals("", SessionPersistence.getInstance().getPushAppID());
        assertEquals("", SessionPersistence.getInstance().getPushBPSURL());
        assertEquals(0, SessionPersistence.getInstance().getPushPort());
    }

    @Test
    public void emptyElementsReadAsAnyTypeAndMissingResultAsNull() throws Exception {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetMenu");
        request.addProperty("applicationId", 32);
        request.addProperty("yearLevelId", 22);
        request.addProperty("APIKey", "key");
        // ksoap2 reads an empty element such as Link as an AnyType object, whose toString is
        // anyType{}.
        SoapObject menu = (SoapObject) ConnectionUtils.execute("http://tempuri.org/GetMenu", request, "Menu.asmx");
        SoapObject home = (SoapObject) menu.getProperty(1);
        assertEquals("Home", home.getProperty("ModuleName").toString());
        assertEquals("anyType{}", home.getProperty("Link").toString());

        SoapObject pushes = new SoapObject("http://tempuri.org/", "GetPushBB");
        pushes.addProperty("BinusianIDs", "2002");
        pushes.addProperty("DeviceID", Device.DEVICE_ID);
        // With no pushes for 2002 the response is an empty SoapObject, not null.
        Object none = ConnectionUtils.execute("http://tempuri.org/GetPushBB", pushes, "Push.asmx");
        assertEquals(0, ((SoapObject) none).getPropertyCount());

        // A photo lookup for an unknown ID gives null.
        assertNull(PhotoDB.getPhoto("9999"));
    }
}
