package com.ralririx.sisandroidsimprug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import com.ralririx.sisandroidsimprug.launcher.Device;
import com.ralririx.sisandroidsimprug.view.activity.LoginActivity;
import com.ralririx.sisandroidsimprug.view.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSessionStartOpensLoginForm() throws Exception {
        Device.prepare();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        Intent next = Device.nextStartedActivity(start, 5000);
        assertNotNull("StartActivity opened nothing", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        Activity login = Device.launch(next);
        Spinner role = (Spinner) login.findViewById(R.id.spLoginAs);
        assertEquals(2, role.getCount());
        assertEquals("Student", role.getItemAtPosition(0));
        assertEquals("Parent", role.getItemAtPosition(1));
        assertEquals("Log In", ((Button) login.findViewById(R.id.btnLogin)).getText().toString());
        assertNotNull(login.findViewById(R.id.edBinusianID));
        assertNotNull(login.findViewById(R.id.edPassword));
        assertNotNull(login.findViewById(R.id.tvAbout));
    }
}
