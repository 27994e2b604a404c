/*
 * One call per page, so the dialog can commit pages without knowing their types.
 */
package settings

/** A page of the settings dialog; the dialog calls applySettings when it is dismissed. */
interface SettingsPage {
    fun applySettings()
}
