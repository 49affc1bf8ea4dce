package unnamed;

/**
 * Permission result that opens the chooser in capture mode or pick mode.
 */
final class FileChooserHelper$1 extends PermissionCallback {
    final FileChooserHelper helper;

    FileChooserHelper$1(FileChooserHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public final void onGranted(String[] permission) {
        helper.startChooser(helper.chooserParams, true);
    }

    @Override
    public final void onDenied(String[] deniedPermissions) {
        helper.startChooser(helper.chooserParams, false);
    }
}
