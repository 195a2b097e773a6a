/*
 * Builds one screen under Robolectric, either as its own activity from an intent or as a fragment
 * added to a bare AppCompatActivity. It can then enter purchase input and press the purchase
 * button before printing the screen. Between steps, settle calls pass(0) sixty times with short
 * sleeps in between. Printing walks the decor view depth-first, then reports the latest dialog
 * message and toast that Robolectric recorded.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlador.mylibrary.R;
import com.lanlador.mylibrary.ServerTestBase;
import com.lanlador.mylibrary.activity.DownLineActivity;
import com.lanlador.mylibrary.activity.FactoryActivity;
import com.lanlador.mylibrary.activity.RechargeHistoryActivity;
import com.lanlador.mylibrary.ui.Adapters.BankAdapter;
import com.lanlador.mylibrary.ui.Fragments.SubRechargeFragment;
import com.lanlador.mylibrary.ui.Fragments.TutorialFragment;
import com.lanlador.mylibrary.ui.Fragments.WithDrawFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The caller app's part, played under Robolectric: signs the package, starts the server stand-in,
 * logs user 1 in (ServerTestBase), opens the screen named by -Dscreen and prints what it shows.
 * Input comes as -D properties: tasktype, earn, mobile, amount, holder, acno, ifsc, qr, type, code.
 */
public class StartExample extends ServerTestBase {

    /**
     * An unset property gives the fallback; where unset must differ from empty, System.getProperty
     * is called directly instead.
     */
    private static String in(String name, String fallback) {
        return System.getProperty(name, fallback);
    }

    @Test
    public void start() throws Exception {
        String screen = in("screen", "chooser");
        Activity shown;
        switch (screen) {
            case "chooser":
                // A non-numeric -Dtasktype throws NumberFormatException here, before the activity
                // is built.
                shown = Robolectric.buildActivity(FactoryActivity.class, new Intent(app, FactoryActivity.class)
                        .putExtra(FactoryActivity.TASKTYPE, Integer.parseInt(in("tasktype", "1")))).setup().get();
                settle();
                // With -Dearn=true the chooser is printed first, then its earning button is
                // pressed and any latest dialog is dismissed.
                if (Boolean.parseBoolean(in("earn", "false"))) {
                    print(screen, shown);
                    shown.findViewById(R.id.btn_earning).performClick();
                    if (ShadowDialog.getLatestDialog() != null) {
                        ShadowDialog.getLatestDialog().dismiss();
                    }
                    settle();
                    // If the tap started no activity, the switch ends and the chooser is printed a
                    // second time under the same header.
                    Intent task = shadowOf(shown).getNextStartedActivity();
                    if (task == null) {
                        break;
                    }
                    // The started class is loaded by name and built with the intent that started
                    // it, so its extras arrive; the printed header becomes its short class name.
                    screen = task.getComponent().getShortClassName();
                    shown = Robolectric.buildActivity(Activity.class.getClassLoader()
                            .loadClass(task.getComponent().getClassName()).asSubclass(Activity.class), task).setup().get();
                    pass(3);
                    settle();
                }
                break;
            case "tutorial":
                shown = host(TutorialFragment.newInstance());
                break;
            case "recharge":
                shown = host(SubRechargeFragment.newInstance("", ""));
                buy(shown);
                break;
            case "withdraw":
                shown = host(WithDrawFragment.newInstance("", ""));
                // With -Dqr set, read-storage permission is granted and the fragment gets
                // onActivityResult with code 123, RESULT_OK and the file Uri of that path, before
                // any purchase input is filled.
                if (System.getProperty("qr") != null) {
                    shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    Fragment fragment = ((AppCompatActivity) shown).getSupportFragmentManager().getFragments().get(0);
                    fragment.onActivityResult(123, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(in("qr", "")))));
                    settle();
                }
                buy(shown);
                break;
            case "bank":
                AppCompatActivity activity = bare();
                ViewPager pager = new ViewPager(activity);
                // The pager gets a real view id, which the fragment manager needs to place the
                // page fragments into it.
                pager.setId(View.generateViewId());
                activity.setContentView(pager);
                pager.setAdapter(new BankAdapter(activity.getSupportFragmentManager()));
                settle();
                shown = activity;
                buy(shown);
                break;
            case "history":
                shown = Robolectric.buildActivity(RechargeHistoryActivity.class, new Intent(app, RechargeHistoryActivity.class)
                        .putExtra("productsts", Integer.parseInt(in("type", "1")))).setup().get();
                settle();
                break;
            case "downline":
                // The code extra is added only when -Dcode is set, so an absent property means no
                // extra at all, not an empty one.
                Intent intent = new Intent(app, DownLineActivity.class).putExtra("page", 1);
                if (System.getProperty("code") != null) {
                    intent.putExtra("code", in("code", ""));
                }
                shown = Robolectric.buildActivity(DownLineActivity.class, intent).setup().get();
                settle();
                break;
            default:
                throw new IllegalArgumentException("screen: chooser, tutorial, recharge, bank, withdraw, history or downline");
        }
        print(screen, shown);
    }

    private static AppCompatActivity bare() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup runs onCreate, so the window is built with
        // it.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    private static Activity host(Fragment fragment) {
        AppCompatActivity activity = bare();
        // commitNow adds the fragment at once, so its view already exists when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return activity;
    }

    /** Fills the purchase fields given as -D properties and presses the screen's purchase button. */
    private void buy(Activity activity) {
        // Without -Damount nothing is filled or pressed, even if the other purchase properties are
        // set.
        if (System.getProperty("amount") == null) {
            return;
        }
        // A field is filled only if the screen has it as an EditText and its property is set, so
        // screens with different fields share this one list.
        fill(activity, R.id.userInputMobileBalance, "mobile");
        fill(activity, R.id.userInputRechargeAmount, "amount");
        fill(activity, R.id.userInputholdername, "holder");
        fill(activity, R.id.userInputacno, "acno");
        fill(activity, R.id.userInputifsc, "ifsc");
        activity.findViewById(R.id.btn_recharge).performClick();
        settle();
    }

    private static void fill(Activity activity, int id, String property) {
        View field = activity.findViewById(id);
        if (field instanceof EditText && System.getProperty(property) != null) {
            ((EditText) field).setText(System.getProperty(property));
        }
    }

    private static void settle() {
        // 60 rounds of 25 ms sleeps add at least 1.5 seconds; an interrupt ends the wait early
        // without rethrowing.
        for (int i = 0; i < 60; i++) {
            pass(0);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void print(String screen, Activity activity) {
        System.out.println("== " + screen);
        dump(activity.getWindow().getDecorView());
        // The dialog line needs a dialog that is still showing and has a dialog_msg view; the
        // toast is the latest of the whole run, even one from an earlier step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_msg) != null) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.dialog_msg)).getText());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void dump(View view) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Spinner is tested before ViewGroup, which it extends. With a selection it prints as one
        // line with its choice count; without one it falls through and its children are dumped.
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            System.out.println("[" + ((Spinner) view).getAdapter().getCount() + " choices] "
                    + ((TextView) ((Spinner) view).getSelectedView().findViewById(R.id.spinner_text)).getText());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field with hint Amount and error Required prints field: (Amount)  !
            // Required; a null hint prints as (null).
            String line = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println((view instanceof EditText ? "field: " : "") + line + (text.getError() != null ? "  ! " + text.getError() : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
