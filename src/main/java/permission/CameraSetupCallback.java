package permission;

/**
 * The answer to a permission request: every permission asked for and its grant result.
 */
public interface CameraSetupCallback
{
	void onPermissionsResult(String[] permissions, int[] grantResults);
}
