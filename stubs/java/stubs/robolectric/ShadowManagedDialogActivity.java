package stubs.robolectric;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the device's managed dialogs. Robolectric's ShadowActivity prepares a dialog only
 * when it is first created, and then through onPrepareDialog(int, Dialog) alone when no Bundle is
 * given; Android prepares it on every show through onPrepareDialog(int, Dialog, Bundle), which
 * HandlerActivity overrides. This shadow hands showDialog, dismissDialog and removeDialog back
 * to Android's own Activity code, and still records the last shown id for getLastShownDialogId.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity
{
	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args)
	{
		// Set by reflection on ShadowActivity's field, since the Activity code called next never
		// touches it.
		ReflectionHelpers.setField(ShadowActivity.class, this, "lastShownDialogId", id);
		return reflector(ActivityDirect.class, activity).showDialog(id, args);
	}

	@Implementation
	@Override
	protected void dismissDialog(int id)
	{
		reflector(ActivityDirect.class, activity).dismissDialog(id);
	}

	@Implementation
	@Override
	protected void removeDialog(int id)
	{
		reflector(ActivityDirect.class, activity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface ActivityDirect
	{
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
