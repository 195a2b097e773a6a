/*
 * Tests the recharge, bank transfer and withdraw fragments for user 1, whose balance first shows
 * as "₹ 99.0". submit() fills the listed fields in order, clears old errors, taps btn_recharge and
 * returns "entryName: error" for each field left with an error, so an empty string means
 * validation passed. A passing submit is followed by dialogMessage(), which waits for the
 * RechargeDialog; the shown balance and server.balance(1) are then compared, the latter in
 * hundredths (₹ 49.0 is 4900). The history button must start RechargeHistoryActivity with a
 * "productsts" code that differs per screen: 1 for recharge, 4 for bank.
 */
package com.lanlador.mylibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlador.mylibrary.activity.RechargeHistoryActivity;
import com.lanlador.mylibrary.ui.Adapters.BankAdapter;
import com.lanlador.mylibrary.ui.Fragments.SubBankFragment;
import com.lanlador.mylibrary.ui.Fragments.SubRechargeFragment;
import com.lanlador.mylibrary.ui.Fragments.WithDrawFragment;
import com.lanlador.mylibrary.ui.dialogs.RechargeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Recharge, bank (in BankAdapter's pager) and withdraw screens against the server. */
public class PurchaseTest extends ServerTestBase {
    /**
     * The field order here must match the order of the texts passed to submit(): mobile, then
     * amount.
     */
    private static final int[] RECHARGE = {R.id.userInputMobileBalance, R.id.userInputRechargeAmount};
    /**
     * Bank order: mobile, holder name, account number, IFSC, amount.
     */
    private static final int[] BANK = {R.id.userInputMobileBalance, R.id.userInputholdername,
            R.id.userInputacno, R.id.userInputifsc, R.id.userInputRechargeAmount};

    /** The caller app's part: a bare AppCompat activity hosting the fragment. */
    static AppCompatActivity host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme goes on before setup(), since the activity builds its views in onCreate.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when host() returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fills the fields, taps the buy button and names the field(s) that got an error. */
    private static String submit(View root, int[] ids, String... texts) {
        // texts needs at least ids.length entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            EditText field = root.findViewById(ids[i]);
            field.setText(texts[i]);
            // Errors from an earlier submit are cleared so the result reflects only this click.
            field.setError(null);
        }
        root.findViewById(R.id.btn_recharge).performClick();
        StringBuilder errors = new StringBuilder();
        for (int id : ids) {
            CharSequence error = ((EditText) root.findViewById(id)).getError();
            if (error != null) {
                // Several errors are joined with no separator; a single one reads like
                // "userInputRechargeAmount: Enter Recharge Amount".
                errors.append(root.getResources().getResourceEntryName(id)).append(": ").append(error);
            }
        }
        return errors.toString();
    }

    /** Waits for the purchase dialog and gives its message. */
    private static String dialogMessage() {
        // The latest dialog may still be the progress dialog, so this waits until it is the
        // RechargeDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
    }

    private View loaded(Fragment fragment) {
        host(fragment);
        View root = fragment.getView();
        // The balance is loaded from the server asynchronously; "₹ 99.0" marks that loading is
        // done.
        await(() -> text(root, R.id.txt_bal_amt).equals("\u20B9 99.0"));
        return root;
    }

    @Test
    public void rechargeShowsBalanceAndProductsThenBuysAndLowersTheBalance() {
        SubRechargeFragment fragment = SubRechargeFragment.newInstance("", "");
        View root = loaded(fragment);
        Spinner spinner = root.findViewById(R.id.spinner_carrers);
        // The carrier spinner holds three products; the one at index 2 is labelled "Vi".
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Vi", text(spinner.getAdapter().getView(2, null, spinner), R.id.spinner_text));

        // The default carrier is used: the message names Airtel, ₹ 99 − 50 shows as ₹ 49.0 (4900
        // on the server), and the amount field is emptied.
        assertEquals("", submit(root, RECHARGE, "9876543210", "50"));
        assertEquals("Request of \u20B950 for Airtel accepted", dialogMessage());
        assertEquals("\u20B9 49.0", text(root, R.id.txt_bal_amt));
        assertEquals("", text(root, R.id.userInputRechargeAmount));
        assertEquals(4900, server.balance(1));

        root.findViewById(R.id.history_of_pay).performClick();
        Intent history = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(RechargeHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(1, history.getIntExtra("productsts", 0));
    }

    @Test
    public void rechargeChecksMobileThenAmountRangeThenBalanceBeforeSending() {
        View root = loaded(SubRechargeFragment.newInstance("", ""));
        // Every server request shows a progress dialog, so an unchanged dialog count at the end
        // proves no rejected submit reached the server.
        int requests = ShadowDialog.getShownDialogs().size(); // each request shows a progress dialog
        String mobile = "userInputMobileBalance: Enter Valid Mobile Number";
        // Checks run in order: an empty or five-digit mobile stops at the mobile error whatever
        // the amount.
        assertEquals(mobile, submit(root, RECHARGE, "", "50"));
        assertEquals(mobile, submit(root, RECHARGE, "98765", "50"));
        // A blank amount " " counts as missing, not as out of range.
        assertEquals("userInputRechargeAmount: Enter Recharge Amount", submit(root, RECHARGE, "9876543210", " "));
        String range = "userInputRechargeAmount: Enter Recharge Amount Between 10 to 500";
        // 5, 600, " 5 " (trimmed) and a number too large for an int all get the 10–500 range
        // message instead of a crash.
        assertEquals(range, submit(root, RECHARGE, "9876543210", "5"));
        assertEquals(range, submit(root, RECHARGE, "9876543210", "600"));
        assertEquals(range, submit(root, RECHARGE, "9876543210", " 5 "));
        assertEquals(range, submit(root, RECHARGE, "9876543210", "99999999999"));
        // 200 is inside the range but above the ₹ 99 balance, so the balance check is last.
        assertEquals("userInputRechargeAmount: You have not enough balance", submit(root, RECHARGE, "9876543210", "200"));
        assertEquals(requests, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bankPageChecksHolderAccountIfscInOrderThenTransfers() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // The pager needs an id because FragmentPagerAdapter tags its fragments with the container
        // id.
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        BankAdapter adapter = new BankAdapter(activity.getSupportFragmentManager());
        pager.setAdapter(adapter);
        // getItem(0) is expected to return the fragment the pager attached, since its view is read
        // next.
        await(() -> adapter.getItem(0).getView() != null);
        View root = adapter.getItem(0).getView();
        assertTrue(adapter.getItem(0) instanceof SubBankFragment);
        await(() -> text(root, R.id.txt_bal_amt).equals("\u20B9 99.0"));

        // Order on this page: mobile, holder name (a blank " " fails), account number, IFSC,
        // amount, then the range, which is 10–1000 here.
        assertEquals("userInputMobileBalance: Enter Valid Mobile Number", submit(root, BANK, "", "", "", "", ""));
        assertEquals("userInputholdername: Enter Account Holder Name", submit(root, BANK, "9876543210", " ", "", "", ""));
        assertEquals("userInputacno: Enter Account Number", submit(root, BANK, "9876543210", "Asha Rao", "", "", ""));
        assertEquals("userInputifsc: Enter IFSC Code", submit(root, BANK, "9876543210", "Asha Rao", "12345678", "", ""));
        assertEquals("userInputRechargeAmount: Enter Recharge Amount",
                submit(root, BANK, "9876543210", "Asha Rao", "12345678", "SBIN0001234", ""));
        assertEquals("userInputRechargeAmount: Enter Recharge Amount Between 10 to 1000",
                submit(root, BANK, "9876543210", "Asha Rao", "12345678", "SBIN0001234", "99999999999"));

        ((Spinner) root.findViewById(R.id.spinner_carrers)).setSelection(1);
        // " 60 " is trimmed; ₹ 99 − 60 leaves ₹ 39.0 (3900), and the holder name stays filled
        // after success.
        assertEquals("", submit(root, BANK, "9876543210", "Asha Rao", "12345678", "SBIN0001234", " 60 "));
        assertEquals("Request of \u20B960 for Bank Transfer (NEFT) accepted", dialogMessage());
        assertEquals("\u20B9 39.0", text(root, R.id.txt_bal_amt));
        assertEquals("Asha Rao", text(root, R.id.userInputholdername));
        assertEquals(3900, server.balance(1));

        root.findViewById(R.id.history_of_pay).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(4, history.getIntExtra("productsts", 0));
    }

    @Test
    public void withdrawNeedsAnUploadedQrCodeThenSendsTheRequest() throws Exception {
        WithDrawFragment fragment = WithDrawFragment.newInstance("", "");
        View root = loaded(fragment);
        Activity activity = fragment.getActivity();
        // Valid fields still send nothing before a QR code is uploaded; only the toast appears.
        assertEquals("", submit(root, RECHARGE, "9876543210", "20"));
        assertEquals("First Add Qr code", ShadowToast.getTextOfLatestToast());
        // "12.5" is not accepted as a whole amount and gets the range message.
        assertEquals("userInputRechargeAmount: Enter Recharge Amount Between 10 to 500",
                submit(root, RECHARGE, "9876543210", "12.5"));

        root.findViewById(R.id.btn_code_upload).performClick();
        // Without the storage permission the upload button only asks for it, with request code
        // 201.
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(201, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivityForResult(); // the permission dialog; no picker
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Once the permission is granted, the same button opens an image picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        root.findViewById(R.id.btn_code_upload).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // a gallery whose provider has no file path column: the upload fails with the usual toast
        Uri noPath = Uri.parse("content://media.example/images/7");
        // This cursor claims a first row but reports -1 for every column, so no file path can be
        // read and the upload fails.
        shadowOf(activity.getContentResolver()).setCursor(noPath, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String columnName) {
                return -1;
            }

            @Override
            public void close() {
            }
        });
        // Delivering the picked URI to the activity starts the upload; the button text staying
        // "Upload QR code" shows nothing was stored.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(noPath));
        await(() -> "OOps,Something Wrong Please, try agine".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Upload QR code", text(root, R.id.btn_code_upload));

        root.findViewById(R.id.btn_code_upload).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("code", ".png");
        picked.deleteOnExit();
        byte[] bytes = "qr-image-bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(picked.toPath(), bytes);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After upload the button shows the stored name: "qr_1_" (user 1) and ending in "_" plus
        // the file's name.
        await(() -> text(root, R.id.btn_code_upload).startsWith("qr_1_"));
        String stored = text(root, R.id.btn_code_upload);
        assertTrue(stored, stored.endsWith("_" + picked.getName()));
        // The server must have stored exactly the picked file's bytes.
        assertArrayEquals(bytes, Files.readAllBytes(server.uploaded(stored).toPath()));

        // With the code uploaded the request goes through: ₹ 99 − 20 shows as ₹ 79.0 (7900 on the
        // server).
        assertEquals("", submit(root, RECHARGE, "9876543210", " 20 "));
        assertEquals("Request of \u20B920 for UPI Wallet accepted", dialogMessage());
        assertEquals("\u20B9 79.0", text(root, R.id.txt_bal_amt));
        assertEquals(7900, server.balance(1));
    }
}
