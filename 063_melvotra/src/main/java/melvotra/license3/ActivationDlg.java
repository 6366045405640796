/*
 * Shows a modal Swing dialog for choosing where the license manager looks for a license: a local
 * license folder or a port@host license server. It also offers ways to add a license: an online
 * activation key, an existing license file, or new server settings. Each change restarts the
 * shared LicenseManager on a worker thread while a glass pane blocks input, then refreshes the
 * status labels on the event thread. Preferences are loaded into the two chooser panels at
 * construction and saved back when doModal returns. If no license is authorized at that point, an
 * application quit is queued.
 */
package melvotra.license3;

import static java.lang.String.format;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.reprisesoftware.rlm.RlmLicense;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

import melvotra.Intl;
import melvotra.gui.Application;
import melvotra.gui.LinkStatus;
import melvotra.gui.MultiLineLabel;
import melvotra.gui.guiDialog;
import melvotra.gui.guiIntField;
import melvotra.gui.guiJFXFileChooser;
import melvotra.gui.guiLabel;
import melvotra.gui.guiPanel;
import melvotra.gui.guiProgressMonitor;
import melvotra.gui.guiRadioButton;
import melvotra.gui.guiSeparator;
import melvotra.gui.guiTextField;
import melvotra.gui.guiUtil;
import melvotra.io.CopyFile;
import melvotra.io.TeciLogging;
import melvotra.util.FileFilters;
import melvotra.util.OnlineLicenseReq;
import melvotra.util.TaskProgress;
import melvotra.util.TeciProps;
import melvotra.util.TypedProp;
import melvotra.util.TypedProps;
import melvotra.util.WebUrls;
import melvotra.util.Win32Native;

/**
 * Application activation dialog.
 */
public class ActivationDlg extends guiDialog {

    private static final long serialVersionUID = -5473590092572781810L;

	/**
     * License location preference value when no location has been chosen.
     */
    final public static String LOCATION_NONE = "not_set";

	/**
     * License location preference value for the local license folder.
     */
    final public static String LOCATION_FILE = "file";

	/**
     * License location preference value for a license server.
     */
    final public static String LOCATION_SERVER = "server";

    /**
     * The two places a license can come from. The value drives which radio button is selected and
     * which branch restartLM takes.
     */
    enum Location {FOLDER, NETWORK}

    /**
     * The typed property to use for the LicenseManager location (file, server). Using this
     * property with ActivationDlg and LicenseManager will automatically save the
     * preference as a TeciProps object.
     */
    final public static TypedProp<String> PROP_LOCATION =
        TypedProps.newProp("melvotra.license3.LicenseManager.location",
            LOCATION_NONE);

    private guiLabel d_status = null;
    private MultiLineLabel d_details = null;
    /**
     * The license manager passed in by the caller. restartLM closes and restarts it, and every
     * status, details and support query reads from it.
     */
    private LicenseManager d_lm = null;
    /**
     * Grouped radio buttons, so at most one is selected. Clicking either one restarts the license
     * manager at that location immediately, without waiting for the dialog to close.
     */
    private final guiRadioButton d_dirRadio, d_srvRadio;
    private final DirChooserPanel d_dirPanel;
    private final SrvChooserPanel d_srvPanel;
    private MultiLineLabel d_hostid = null;
    private final String d_productName; /* Short product name, as issued in license file. */
    private final String d_productNameFull; /* Product name and version, for support and debug. */
    private final TeciProps d_prefs;
    /**
     * Preference keys for the folder and server strings. The panels load and save them, and
     * getSupportDetails reports their stored values.
     */
    private final TypedProp<String> d_dirProp;
    private final TypedProp<String> d_srvProp;
    
    /**
     * Standalone launcher for trying the dialog. It installs the FlatLaf themes and starts the
     * license manager against the server preference before the dialog is built, so the first
     * status text reflects a real start attempt.
     */
    public static void main(String [] args) throws Exception
    {
        FlatLightLaf.installLafInfo();
        FlatDarkLaf.installLafInfo();
        UIManager.setLookAndFeel( FlatLightLaf.class.getName() );
        String programData = System.getenv("programdata");
        TeciProps prefs = new TeciProps();
        TypedProp<String> dirPref = TypedProps.newProp("dir.stub", programData + "\\PyroSim\\license");
        TypedProp<String> serverPref = TypedProps.newProp("net.stub", "52100@license-server.example");
        TypedProp<String> pwdPref = TypedProps.newProp("pass.stub", "");

        // The stored password is read as a plain string and turned into an Optional by
        // getPasswordOpt before the manager is built.
        String passwordStrPref = prefs.get(pwdPref);
        Optional<String> passwordOpt = LicenseManager.getPasswordOpt(passwordStrPref);

        LicenseManager licMan =
            new LicenseManager("PyroSim", "<>", "2024.02",
                passwordOpt, Collections.emptyList());
        licMan.startLM(prefs.get(serverPref));

        Color psmBlue = new Color(0.61f,0.76f,0.93f);
        ActivationDlg dlg = new ActivationDlg(null, licMan, "Licensing and Activation",
                "PyroSim", "ProductName 2024.1.0125",
                new TopBanner("ProductName 2024.02.0222", "", psmBlue, null),
                prefs, dirPref, serverPref, pwdPref);
        dlg.doModal();
    }

    /**
     * Constructor. Dialog with given name.
     *
     * @param prefs the application preferences to use for saving settings.
     */
    public ActivationDlg(JFrame owner, LicenseManager lm, String dlgName,
            String productName, String productNameAndVersion, TopBanner banner,
            TeciProps prefs, TypedProp<String> dirPref, TypedProp<String> srvPref,
            TypedProp<String> pwdPref)
    {
        // The integer passed to the base dialog is also the argument to getButton below, and that
        // button becomes the dialog's default button.
        super(owner, dlgName, 16);
        d_lm = lm;
        d_productName = productName;
        d_productNameFull = productNameAndVersion;
        d_prefs = prefs;
        d_dirProp = dirPref;
        d_srvProp = srvPref;

        // This label is created only to read the default font's style and size, so the monospace
        // font chosen next matches them.
        Font tmpDefaultFont = new guiLabel().getFont();
        // Candidate families are tried in the order given, with the translated test string passed
        // so the choice can depend on the characters it must render.
        Font monospace = guiUtil.getFontFromStack(
            Intl.intl("This test string is used to determine if a font supports required characters."),
            tmpDefaultFont.getStyle(), tmpDefaultFont.getSize(),
            "Cascadia Code", "Consolas", "Monospaced");

        ImageIcon ico1 = guiUtil.loadTeciIcon("Copy16.gif");
        JButton hostidBtn =
                new JButton(Intl.intl("Copy"), ico1);
        hostidBtn.setToolTipText(Intl.intl(
                "Copy details to system clipboard"));
        // Copies the key=value text built by getSupportDetails. A null clipboard owner means no
        // callback runs when the contents are later replaced.
        hostidBtn.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    StringSelection data = new StringSelection(getSupportDetails());
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, null);
                }
            }
        );

        super.setButtons(hostidBtn, getButton(16));
        // Making this button the root pane default lets Enter activate it from anywhere in the
        // dialog.
        super.getRootPane().setDefaultButton(getButton(16));

        // Host IDs are shown in a selectable, non-wrapping label so users can copy exact values.
        d_hostid = new MultiLineLabel(d_lm.getHostIDs(), MultiLineLabel.Type.SELECTABLE);
        d_hostid.setFont(monospace);
        d_hostid.setLineWrap(false);

        getDialogPane().setBorder(BorderFactory.createEmptyBorder());
        // Zero insets let the banner and separators run edge to edge. Inner panels add their own
        // padding.
        getDialogPane().setLayout(new MigLayout("insets 0, gap 0, fillx"));

        // Add license banner with product and license information.
        if (banner!=null) {
            getDialogPane().add(banner, "growx, span, wrap");
        }

        guiPanel infoPanel = new guiPanel(
            new MigLayout("flowy, insets 12 12 6 12, gap 6, fillx"));
        getDialogPane().add(infoPanel, "growx, span, wrap");

        d_status = new guiLabel(Intl.intl("Not Licensed"));
        d_status.setFont(monospace);
        d_details = new MultiLineLabel("", MultiLineLabel.Type.SELECTABLE);
        d_details.setLineWrap(false);
        d_details.setFont(monospace);
        guiLabel hostHeading = new guiLabel(Intl.intl("Computer Information"));
        hostHeading.setFont(monospace);

        infoPanel.add(d_status, "gap left 12, aligny top");
        infoPanel.add(d_details, "gap left 12, aligny top, wrap");
        infoPanel.add(hostHeading, "gap left 12, top");
        infoPanel.add(d_hostid, "gap left 12, top");

        // Add license options panel.
        d_dirRadio = new guiRadioButton(Intl.intl("Local License Folder"));
        d_srvRadio = new guiRadioButton(Intl.intl("License Server"));

        // Each panel's clickable location label is passed to LinkStatus.link together with its
        // radio button.
        d_dirPanel = new DirChooserPanel(this, dirPref, Intl.intl("Location:"));
        d_dirPanel.linkStatus(d_dirRadio);
        d_srvPanel = new SrvChooserPanel(this, srvPref, pwdPref);
        d_srvPanel.linkStatus(d_srvRadio);

        guiUtil.group(new AbstractButton[]{d_dirRadio, d_srvRadio});
        d_dirRadio.addActionListener(evt -> restartLm(Location.FOLDER, null));
        d_srvRadio.addActionListener(evt -> restartLm(Location.NETWORK, null));

        // Add activation options.
        JEditorPane useOnlineActivationKey = guiUtil.getHtmlLabel(format(
                "<a href=\"%s\">%s</a>", "#promptForKey",
                Intl.intl("Enter an online activation key")),
                evt -> d_dirPanel.handleOnlineActivation(toActionEvent(evt)));

        JEditorPane addExistingLicenseFile = guiUtil.getHtmlLabel(format(
                "<a href=\"%s\">%s</a>", "#promptForFile",
                Intl.intl("Use an existing license file")),
                evt -> d_dirPanel.handleExistingLicenseFile(toActionEvent(evt)));
        
        JEditorPane configureNetworkLicense = guiUtil.getHtmlLabel(format(
                "<a href=\"%s\">%s</a>", "#editServerConfig",
                Intl.intl("Edit license server settings")),
                evt -> d_srvPanel.getServer(toActionEvent(evt)));

        getDialogPane().add(new guiSeparator(), "growx, span, wrap");
        guiPanel panel = new guiPanel(new MigLayout("insets 12, gap 6, fillx"));
        getDialogPane().add(panel, "growx, span, wrap");

        panel.add(useOnlineActivationKey, "gap left 12, span, wrap");
        panel.add(Box.createGlue(), "wrap");
        panel.add(addExistingLicenseFile, "gap left 12, span, wrap");
        panel.add(Box.createGlue(), "wrap");
        panel.add(configureNetworkLicense, "gap left 12, span, wrap");
        panel.add(Box.createGlue(), "wrap");
        panel.add(d_dirRadio, "gap left 12, span 2, wrap");
        panel.add(d_dirPanel.getLocationComp(), "gap left 32, span, wrap");
        panel.add(d_srvRadio, "gap left 12, span 2, wrap");
        panel.add(d_srvPanel.getLocationComp(), "gap left 32, span, wrap");

        // Only the presence of RLM_ variables is shown here. Their names and values go into the
        // copied support details.
        Map<String, String> rlmVars = getRlmEnvVars();
        if (!rlmVars.isEmpty()) {
            // Warning if any environment variables begin with RLM_
            guiLabel note = new guiLabel(
                    Intl.intl("Note: System environment variable settings detected."));
            note.setToolTipText(Intl.intl("System variables starting with RLM_ may cause unexpected behavior."));
            panel.add(Box.createGlue(), "wrap");
            panel.add(note, "gap left 12");
        }

        // Finalize.
        pack();
        loadPrefs();
        Location loc = inferCurrentLicenseLocation();
        updateRadioButtonState(loc);
        updateStatusText();
    }

    /**
     * Each requested key appears in the result in argument order. A missing property becomes the
     * string "null" through Objects.toString rather than being skipped.
     */
    private Map<String, String> getProps(Map<?,?> from, String... props) {
        Map<String,String> exfil = new LinkedHashMap<>();
        for(String prop: props) {
            exfil.put(prop, Objects.toString(from.get(prop)));
        }
        return exfil;
    }
    
    /**
     * Because a HashMap is used, the order of the returned variables is unspecified.
     */
    private Map<String, String> getRlmEnvVars() {
        // Collect any environment variables that may impact RLM.
        Map<String, String> rlmVars = new HashMap<>();
        for(Map.Entry<String, String> entry: System.getenv().entrySet()) {
            if (entry.getKey().startsWith("RLM_")) {
                rlmVars.put(entry.getKey(), entry.getValue());
            }
        }
        return rlmVars;
    }

    /**
     * Collects values into an insertion-ordered map, then renders three # header lines followed by
     * one key=value line per entry. A later put with an existing key replaces its value but keeps
     * its first position.
     */
    private String getSupportDetails() {
        Map<String, String> details = new LinkedHashMap<>();

        // Add computer details.
        details.putAll(getProps(System.getProperties(),
                "user.name", "os.name", "java.vendor", "java.version"));

        // Add UI details.
        details.put("ui.status", d_status.getText());
        details.put("ui.description", d_details.getText());
        details.put("ui.hostinfo", d_hostid.getText());
        // Radio states are recorded next to the folder and server strings, so the report shows
        // both the selected location and the configured one.
        details.put("ui.licensefolder.active", Boolean.toString(d_dirRadio.isSelected()));
        details.put("ui.licensefolder", d_dirPanel.getLicenseDir());
        details.put("ui.server.active", Boolean.toString(d_srvRadio.isSelected()));
        details.put("ui.server", d_srvPanel.getLocationRlmString());

        // Collect any environment variables that may impact RLM.
        details.putAll(getRlmEnvVars());

        // Add preference details.
        details.put("[pref]" + PROP_LOCATION.key, d_prefs.get(PROP_LOCATION));
        details.put("[pref]" + d_dirProp.key, d_prefs.get(d_dirProp));
        details.put("[pref]" + d_srvProp.key, d_prefs.get(d_srvProp));

        // Add license details.
        details.put("lm.lastError", d_lm.getLastError());
        details.put("lm.isRoaming", Boolean.toString(d_lm.isRoaming()));
        details.put("lm.licLocation", d_lm.getLicenseLocation());

        // For example, two values render as "[a, b]", and an empty list renders as "[]".
        String allEth0 = d_lm.getAllEth0().stream().
                map(String::valueOf).
                collect(Collectors.joining(", ", "[", "]"));
        details.put("lm.eth0", allEth0);

        RlmLicense prodLic = d_lm.getProductLicense();
        details.put("lm.productlicense.exists", Boolean.toString(prodLic != null));
        // License fields are added only when a product license is present. Otherwise only the
        // exists=false flag appears.
        if (prodLic != null) {
            details.put("lm.productlicense.issued", prodLic.getIssued());
            details.put("lm.productlicense.contract", prodLic.getContract());
            details.put("lm.productlicense.server", prodLic.getServer());
            details.put("lm.productlicense.hostid", prodLic.getHostID());
            details.put("lm.productlicense.product", prodLic.getProduct());
            details.put("lm.productlicense.version", prodLic.getVersion());
            details.put("lm.productlicense.expdate", prodLic.getExpiration());
            details.put("lm.productlicense.count", Integer.toString(prodLic.getCount()));
        }

        // Build details to KV string.
        StringBuilder sb = new StringBuilder();
        sb.append(format("# %s%n", d_productNameFull));
        sb.append(format("# %s%n", getTitle()));
        sb.append(format("# %s%n", new Date().toString()));
        for(Map.Entry<String, String> item : details.entrySet() ) {
            String line = format("%s=%s%n", item.getKey(),
                    item.getValue().replaceAll("\\R+", "; "));
            sb.append(line);
        }

        return sb.toString();
    }

    @Override
    public boolean validateData(boolean showWarn, boolean allowModify)
    {
        boolean res = super.validateData(showWarn, allowModify);
        return res;
    }

    private void loadPrefs() {
        d_dirPanel.load(d_prefs);
        d_srvPanel.load(d_prefs);
    }

    /**
     * Both buttons are set explicitly, so a location that matches neither leaves both unselected.
     */
    private void updateRadioButtonState(Location licenseLocation) {
        d_dirRadio.setSelected(Location.FOLDER == licenseLocation);
        d_srvRadio.setSelected(Location.NETWORK == licenseLocation);
    }

    /**
     * Attempt to guess the license manager location based on the current status.
     * Based on the current status, the real location may be different than the
     * saved preference.
     * @return the inferred location, or the saved preference if inference fails.
     */
    private Location inferCurrentLicenseLocation() {
        // Both strings come from the panels, so loadPrefs must have run before this call.
        String dir = d_dirPanel.getLicenseDir();
        String serv = d_srvPanel.getLocationRlmString();
        if (d_lm.isAuthorized()) {
            String licenseLoc = d_lm.getLicenseLocation();
            boolean floating  = d_lm.isFloating();
            // These are plain substring tests. For example, a license location containing
            // "52100@localhost" matches a server string of "52100@localhost".
            boolean usesLocalFolder  = licenseLoc != null && licenseLoc.contains(dir);
            boolean usesNetworkStr = licenseLoc != null && licenseLoc.contains(serv);

            // The floating checks are ordered so that a floating license matching both strings is
            // reported as NETWORK before the folder case is reached.
            if ( !floating && usesLocalFolder ) {
                // If locked and licenseLocation uses the directory, then the
                // file we loaded is not roaming.
                return Location.FOLDER;
            } else if ( floating && usesNetworkStr ) {
                // If floating and licenseLocation contains the server connection
                // string then it must be 1 or more locally served floating license.
                return Location.NETWORK;
            } else if ( floating && usesLocalFolder ) {
                // If floating and licenseLocation has a path, then it must be
                // a network path setup in on the Local License Folder screen.
                return Location.FOLDER;
            } else {
                // Unknown usage pattern.
                System.err.println("Authorized license location infernce failed, using fallback.");
            }
        }

        // Reached when no license is authorized or no pattern above matched.
        return getLicenseLocationFromPrefs();
    }

    /**
     * Update status/details labels. Also resize dialog.
     */
    final void updateStatusText()
    {
        // Authorization is tested before the queue, so an authorized manager always shows Licensed
        // even if it also reports being queued.
        if (d_lm.isAuthorized()) {
            d_status.setText(Intl.intl("Status: Licensed"));
        } else if (d_lm.inQueue()) {
            d_status.setText(Intl.intl("Status: Licensed (Waiting in Queue)"));
        } else {
            d_status.setText(Intl.intl("Status: Not Licensed"));
        }

        String desc = d_lm.getDescription();
        // The extra advice is appended only when the description contains both codes.
        if (desc.contains("-59") && desc.contains("-142")) {
            desc += "\n";
            desc += Intl.intl("Floating license server too old.\nThunderhead License Manager update required.");
        }

        // A non-empty contract string from the product license is shown as the key on its own line
        // below the description.
        if (d_lm.getProductLicense() != null) {
            String activationKey = d_lm.getProductLicense().getContract();
            if (activationKey!=null && !activationKey.isEmpty()) {
                String descKey = format(Intl.intl("Key: %s"), activationKey);
                desc = format("%s%n%s", desc, descKey);
            }
        }

        // The normal colour comes from UIManager so it follows the installed light or dark theme.
        // Red is used whenever the manager is not authorized.
        Color defaultColor = UIManager.getColor("Label.foreground");
        Color errorColor = new Color(0.9f, 0.1f, 0.1f);

        d_details.setText(desc);
        if( !d_lm.isAuthorized() ) {
            d_details.setForeground( errorColor );
        } else {
            d_details.setForeground( defaultColor );
        }

        pack();
    }

    /**
     * An empty adapter is enough here. A glass pane with any mouse listener receives mouse events,
     * so clicks do not reach the components beneath it. The same instance is added and removed.
     */
    static final MouseListener MOUSE_TRAP = new MouseAdapter() {  };

    /**
     * Disable GUI, start server in thread, and re-enable GUI when complete.
     */
    private void restartLm(Location loc, Runnable onUpdateStatus) {
        // Marking the dialog modified makes doModal call restartLM again after the dialog closes,
        // using the saved preference location.
        setModified(true);
        d_status.setText(Intl.intl("Status: Checking for License..."));
        d_details.setText("");
        updateRadioButtonState(loc);

        // Disable user input while queued.
        JRootPane root = getRootPane();
        root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Component glass = root.getGlassPane();
        glass.addMouseListener(MOUSE_TRAP);
        glass.setVisible(true);

        // restartLM blocks, so it runs off the event thread to keep the dialog painting.
        Thread t = new Thread(){
            @Override
            public void run()
            {
                restartLM(loc);
                // Enable user input when complete.
                SwingUtilities.invokeLater(new Runnable(){
                    @Override
                    public void run()
                    {
                        JRootPane root = getRootPane();
                        root.setCursor(Cursor.getDefaultCursor());
                        Component glass = root.getGlassPane();
                        glass.removeMouseListener(MOUSE_TRAP);
                        glass.setVisible(false);
                        updateStatusText();
                        if (onUpdateStatus != null) {
                            onUpdateStatus.run();
                        }
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Only LOCATION_SERVER maps to NETWORK. LOCATION_FILE, LOCATION_NONE and null all map to
     * FOLDER.
     */
    private Location getLicenseLocationFromPrefs() {
        Object locProp = d_prefs.get(PROP_LOCATION);
        if(LOCATION_SERVER.equals(locProp)) {
            return Location.NETWORK;
        }
        return Location.FOLDER;
    }

    /**
     * Blocking method. Restart the license manager.
     *
     * @param licLoc the license location to start from.
     */
    final void restartLM(Location licLoc)
    {
        // The current session is closed before either branch starts a new one.
        d_lm.closeLM();

        if(Location.NETWORK == licLoc) {
            String portServer = d_srvPanel.getLocationRlmString();
            String passwordDlg = d_srvPanel.getPassword();
            
            // A password is applied only for a server. The folder branch resets it to empty so a
            // server password is not carried into a folder start.
            Optional<String> passwordOpt = LicenseManager.getPasswordOpt(passwordDlg);
            d_lm.setPassword(passwordOpt);
            d_lm.startLM(portServer);
        } else if (Location.FOLDER == licLoc) {
            String folder = d_dirPanel.getLicenseDir();
            // Load provided license file or current license folder.
            d_lm.setPassword(Optional.empty());
            d_lm.startLM(folder);
        } else {
            // Reached only for a null location, because both enum constants are handled above.
            throw new RuntimeException("Invalid location: " + licLoc);
        }
    }

    @Override
    public int doModal()
    {
        // Don't restart the LM if okbutton pressed.
        setModified(false);
        int result = super.doModal();
        // Panel values are saved whatever result the dialog returns.
        d_dirPanel.save(d_prefs);
        d_srvPanel.save(d_prefs);

        // Ensure saved location matches selected radio option.
        if (d_srvRadio.isSelected()) {
            d_prefs.set(PROP_LOCATION, LOCATION_SERVER);
            assert getLicenseLocationFromPrefs() == Location.NETWORK;
        } else if (d_dirRadio.isSelected()) {
            d_prefs.set(PROP_LOCATION, LOCATION_FILE);
            assert getLicenseLocationFromPrefs() == Location.FOLDER;
        } // Else leave as is.

        // If values are changed, restart the license manager.
        if(isModified()) {
            // This restart runs synchronously on the caller's thread, using the preference just
            // written.
            restartLM(getLicenseLocationFromPrefs());
        }
        if(!d_lm.isAuthorized()) {
            JOptionPane.showMessageDialog(getParent(),
                    format(Intl.intl("%s is not Licensed and will close."), d_productName),
                    format(Intl.intl("%s (Unlicensed)"), d_productName),
                    JOptionPane.ERROR_MESSAGE);
            // The quit is posted to the event queue, so it runs after the message dialog and the
            // current event finish. getApp can be null, as when the dialog is launched from main.
            EventQueue.invokeLater(()->{
                if(Application.getApp()!=null) {
                    Application.getApp().quit(false);
                }
            });
        }
        return result;
    }

    /**
     * Writes the license text to a temp file named as the lowercased product name, a 12-digit
     * yyMMddHHmmss stamp and ".lic", then installs that file. The stamp gives a new name each
     * second, which matters because copyLicense refuses to overwrite. An IOException is logged and
     * nothing is installed.
     */
    private void installLicenseFromString(String str, Runnable onUpdateStatus) {
        try {
            // Write in <product>yyMMddHHmmss.lic format.
            Calendar now = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("yyMMddHHmmss");
            String stamp = df.format(now.getTime());
            String tmpdir = System.getProperty("java.io.tmpdir");
            File temp = new File(tmpdir, d_productName.toLowerCase() + stamp + ".lic");
            temp.deleteOnExit();
            PrintWriter out = new PrintWriter(temp);
            out.println(str);
            out.close();
            installLicenseFile(temp, onUpdateStatus);
        } catch (IOException e) {
            TeciLogging.logUnhandledException(e);
        }
    }

    /**
     * Copies into the folder currently shown by the folder panel. On success the manager restarts
     * from that folder and then runs onUpdateStatus.
     */
    private void installLicenseFile(final File chosenFile, Runnable onUpdateStatus) {
        // Attempt to copy the file to the current directory.
        File targetDir = new File(d_dirPanel.getLicenseDir());
        if ( copyLicense(chosenFile, targetDir) )
        {
            restartLm(Location.FOLDER, onUpdateStatus);
        } else {
            // Failed to copy to folder. Permissions?

            // Does a separate data folder exist?
            File appDir = new File(Application.getApp().getAppDataDir());
            // An alternative is offered only when the application data folder differs from the
            // folder that just failed.
            boolean shouldOfferAlternative = !appDir.equals(targetDir);
            if (shouldOfferAlternative) {
                // Alternative app data folder present.
                int userChoice = JOptionPane.showOptionDialog(this,
                    format(Intl.intl(
                        "Could not copy license file. This typically occurs "
                        + "due to administrative access limitations.\n"
                        + "Would you like to attempt to install the license "
                        + "file at the suggested alternative directory:\n"
                        + "\"%s\"?"), appDir.getAbsolutePath()),
                    Intl.intl("License Copy Error"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, null, null);

                // The second copy is attempted only after the user chooses Yes, because the &&
                // short-circuits.
                if ((userChoice == JOptionPane.YES_OPTION) && copyLicense(chosenFile, appDir)) {
                    // Reload
                    d_dirPanel.setLicenseDir(appDir.getAbsolutePath());
                    restartLm(Location.FOLDER, onUpdateStatus);
                }
            } else {
                JOptionPane.showMessageDialog(this,
                    Intl.intl("Could not copy license file to Local License folder."),
                    Intl.intl("License Copy Error"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Attempts to copy the provided file to destination directory. If copy fails,
     * the exception is logged with TeciLogging.logUnhandledException.
     *
     * @param chosenFile license file to copy.
     * @param destinationDir where to copy the file.
     * @return true if the license file was successfully copied. False if exception
     *         occurs or destination file exists.
     */
    private boolean copyLicense(File chosenFile, File destinationDir) {
        File fileDestination = new File(destinationDir, chosenFile.getName());
        // An existing file of the same name makes this return false without copying, so installing
        // the same file name twice fails the second time.
        if (!fileDestination.exists()) {
            try {
                if (!destinationDir.exists()) {
                    // Ensure destination folder exists before copy.
                    destinationDir.mkdirs();
                }
                CopyFile.copy(chosenFile, fileDestination);
                return true;
            } catch (IOException e) {
                TeciLogging.logUnhandledException(e);
            }
        }
        return false;
    }

    private void installLicenseFile(Runnable onUpdateStatus) {
        // Opens a chooser filtered to license files. A null result means the user cancelled, and
        // nothing changes.
        guiJFXFileChooser chooser = new guiJFXFileChooser(null, null, null,
                Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(true),
                FileFilters.EXT_FILTER_LICENSE);

        File f = chooser.showOpenDialog();

        // Canceled Request.
        if( f == null ) {
            return;
        }

        installLicenseFile(f, onUpdateStatus);
    }

    /**
     * Reports the result of an online activation. It is passed as onUpdateStatus, so it runs after
     * the restart and the status refresh. When it is called off the event thread, it re-runs
     * itself there with invokeAndWait and returns.
     */
    private class AuthMessage implements Runnable {
        @Override
        public void run()
        {
            if( !EventQueue.isDispatchThread() ) {
                // Run on Event Dispatch Thread.
                try { EventQueue.invokeAndWait(this); }
                catch (Exception e) { e.printStackTrace(); }
                return;
            }
            String msg = Intl.intl("Authorization Failed");
            if( d_lm.isAuthorized() ) {
                int dRem = d_lm.getDaysRemaining();
                // A remaining day count of 0 is shown as Unlimited.
                String strRem = (dRem==0)?Intl.intl("Unlimited"):Integer.toString(dRem);
                msg = Intl.intl("Authorization Successful")
                        + "\n" + format(Intl.intl("Days Remaining: %s"), strRem);
                // Online licenses are installed into a folder, so the folder radio is selected to
                // match.
                d_dirRadio.setSelected(true);
            }
            JOptionPane.showMessageDialog(ActivationDlg.this,
                    msg, Intl.intl("Online Authorization"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Holds the license folder path in memory and shows it as a link. The path reaches preferences
     * only through save, which doModal calls.
     */
    private class DirChooserPanel {
        private final TypedProp<String> d_preferenceKey;
        private String d_location;
        private final JEditorPane d_locationComp;

        public DirChooserPanel(final guiDialog parent, TypedProp<String> prefKey, String desc) {
            d_preferenceKey = prefKey;
            d_location = "";
            // Clicking the path opens the folder in the system file browser. Failures are shown to
            // the user and printed.
            d_locationComp = guiUtil.getHtmlLabel("notset", evt -> {
                try {
                    // Open license folder in new explorer application.
                    Desktop.getDesktop().open(new File(getLicenseDir()));
                } catch(Exception e) {
                    guiUtil.showError(ActivationDlg.this,
                            Intl.intl("Error"),
                            Intl.intl("Error opening license folder"), e);
                    e.printStackTrace();
                }
            });
        }

        /**
         * Keeps the stored path and the link text in step. Every path change goes through here.
         */
        private void setLicenseDir(String loc) {
            d_location = loc;
            d_locationComp.setText(format("<a href=\"%s\">%s</a>","#browseLocalLicense", loc));
        }

        /**
         * The event is not used. No follow-up callback is passed, so no result message is shown
         * after the install.
         */
        public void handleExistingLicenseFile(ActionEvent evt) {
            installLicenseFile(null);
        }

        /**
         * Prompts for a key in a modal dialog. When it returns 1, the request runs on a new thread
         * while the progress monitor is shown.
         */
        public void handleOnlineActivation(ActionEvent evt) {
            Window root = SwingUtilities.getWindowAncestor((Component) evt.getSource());
            guiDialog onlineActivationDlg = new guiDialog(root,
                    Intl.intl("Online Activation"),
                    9);
            onlineActivationDlg.setResizable(true);
            guiTextField keyTF = new guiTextField();
            keyTF.setColumns(30);

            guiPanel pnl = new guiPanel(new MigLayout("insets 0, gap 6"));
            pnl.add(new guiLabel(Intl.intl("Key:")), "grow");
            pnl.add(keyTF, "grow");

            onlineActivationDlg.setDialogComponent(pnl);
            if (onlineActivationDlg.doModal() == 1) {
                TaskProgress progress = new TaskProgress();
                guiProgressMonitor monitor = new guiProgressMonitor(
                        root, Intl.intl("Loading license..."), true, progress, 0);

                Runnable activation = () -> onlineActivation(keyTF, progress);
                new Thread(activation).start();
                monitor.begin();
            }
        }

        /**
         * Runs on the worker thread started by handleOnlineActivation. The finally block restores
         * the dialog cursor on every exit, including the early return.
         */
        private void onlineActivation(guiTextField keyField, TaskProgress progress) {
            Cursor oldCursor = ActivationDlg.this.getCursor();
            try {
                ActivationDlg.this.setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                String key = keyField.getText();

                // Clear the modified flag set while the key was typed or pasted.
                keyField.setModified(false);

                // Normalize the key to uppercase hex digits.
                key = key.trim();
                key = key.toUpperCase();
                // For example, " ab-12 cd " becomes "AB12CD".
                key = key.replaceAll("[^0-9A-F]", "");

                OnlineLicenseReq.Response resp = null;
                // Apply the system's proxy settings to the JVM before the request.
                try {
                    // The system proxy settings are copied into the JVM before the request.
                    // Without the native library the request goes ahead with the existing
                    // settings.
                    try {
                        Win32Native.ProxyConfig proxyCfg = Win32Native.getProxyConfig();
                        Win32Native.setJVMDefaultProxyProps(proxyCfg);
                    } catch(UnsatisfiedLinkError e) {
                        // Native proxy lookup unavailable; continue without it.
                        e.printStackTrace();
                    }

                    resp = OnlineLicenseReq.getAuth(
                            key, d_lm.getHostID(1), d_lm.getEth0("000000000000"));
                } catch(ConnectException e) {
                    // The ConnectException catch comes before the general one so connection
                    // failures get their own code, -10, and the proxy advice below. Other failures
                    // get -1, with the exception text placed in the license field.
                    e.printStackTrace();
                    resp = new OnlineLicenseReq.Response();
                    resp.err = -10;
                } catch(Exception e) {
                    e.printStackTrace();
                    resp = new OnlineLicenseReq.Response();
                    resp.license = e.getClass().getName()+": "+e.getLocalizedMessage();
                    resp.err = -1;
                }

                // Handle closed window case.
                if( !progress.isRunning() ) { return; }

                if (!resp.isError()) {
                    // AuthMessage is passed along, so the success or failure message appears after
                    // the restart finishes.
                    installLicenseFromString(resp.getLicenseString(), new AuthMessage());
                    progress.cancel();
                } else {
                    // The message shows the key as typed, not the normalized form that was sent.
                    String msg = resp.getErrorString() + "\n"
                            + Intl.intl("Submitted registration key: ") + keyField.getText() + "\n"
                            + Intl.intl("For additional information, please contact Thunderhead Engineering.\n");

                    // -10: connection failed.
                    if (resp.err == -10) {
                        String locMsg = format(Intl.intl(
                                "Your computer may be behind a proxy server.%n"
                                + "To activate your license, please contact Thunderhead Engineering.%n"
                                + "Automated activation is available at: <a>%s</a>"),
                                WebUrls.getSupportUrl(WebUrls.SupportProduct.None, WebUrls.SupportDoc.Activation));

                        msg = resp.getErrorString() + "\n" + locMsg;
                    }

                    progress.cancel();
                    JOptionPane.showMessageDialog(ActivationDlg.this,
                            msg, Intl.intl("Online Authorization Failed"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } finally {
                ActivationDlg.this.setCursor(oldCursor);
            }
        }

        public Component getLocationComp() {
            return d_locationComp;
        }

        public void load(TeciProps prefs) {
            String loc = prefs.getString(d_preferenceKey);
            // A missing preference becomes an empty path rather than null.
            if(loc==null) { loc = ""; }
            setLicenseDir(loc);
        }

        public void save(TeciProps prefs) {
            String loc = getLicenseDir();
            prefs.set(d_preferenceKey, loc);
        }

        public String getLicenseDir() {
            return d_location;
        }

        public void linkStatus(guiRadioButton btn) {
            LinkStatus.link(btn, d_locationComp);
        }

    }

    /**
     * Holds the server host, port and password in memory and shows them as a port@host link.
     * Clicking the link opens the same editor as the Edit license server settings link.
     */
    private class SrvChooserPanel {

        private final TypedProp<String> d_preferenceKey;
        private final TypedProp<String> d_pwdStrProp;

        private String d_server;
        private int d_port;
        private String d_password;
        private final JEditorPane d_locationComp;

        private static final String SERVER_DEFAULT = "localhost";
        private static final int PORT_DEFAULT = 52100;

        public SrvChooserPanel(final guiDialog parent, TypedProp<String> cxnStrProp, TypedProp<String> pwdStrProp) {
            d_preferenceKey = cxnStrProp;
            d_pwdStrProp = pwdStrProp;
            // This placeholder is shown only until load replaces it.
            d_server = "unset";
            d_port = PORT_DEFAULT;
            d_password = "";

            d_locationComp = guiUtil.getHtmlLabel("notset", evt -> getServer(toActionEvent(evt)));
        }

        public Component getLocationComp() {
            return d_locationComp;
        }

        /**
         * Parsing examples: "5053@srv" gives port 5053 and host srv, "srv" gives port 52100 and
         * host srv, and "abc@srv" keeps port 52100 after the parse error. An empty string becomes
         * localhost with port 52100.
         */
        private void setLocation(String rlmString) {
            // Format: port@host
            String[] parts = rlmString.split("@",2);
            String server = SERVER_DEFAULT;
            int port = PORT_DEFAULT;
            if(parts.length==1) {
                server = parts[0];
            } else if(parts.length==2) {
                try { port = Integer.parseInt(parts[0]); }
                catch (NumberFormatException e) { e.printStackTrace(); }
                server = parts[1];
            }
            setLocation(server, port);
        }

        private void setLocation(String server, int port) {
            // A null or blank host falls back to localhost. Other hosts are stored trimmed.
            if(server==null || server.trim().isBlank()) {
                server = SERVER_DEFAULT;
            }
            d_server = server.trim();
            d_port = port;
            d_locationComp.setText(format("<a href=\"%s\">%s</a>",
                    "#editNetworkSettings", getLocationRlmString()));
        }

        private void setPassword(String password) {
            // Null is stored as an empty string, and surrounding spaces are removed.
            d_password = ((String) Objects.requireNonNullElse(password, "")).trim();
        }

        /**
         * Produces the same port@host form that setLocation(String) parses, so save followed by
         * load gives back the same values.
         */
        public String getLocationRlmString() {
            return format("%s@%s", d_port, d_server);
        }

        public String getPassword() {
            return d_password;
        }

        public void load(TeciProps prefs) {
            String loc = prefs.getString(d_preferenceKey);
            if(loc==null) { loc = ""; }
            // The location is applied before the password. Both come from their own preference
            // keys.
            setLocation(loc);
            setPassword(prefs.getString(d_pwdStrProp));
        }

        public void save(TeciProps prefs) {
            String loc = getLocationRlmString();
            prefs.set(d_preferenceKey, loc);
            prefs.set(d_pwdStrProp, d_password);
        }

        public void linkStatus(guiRadioButton btn) {
            LinkStatus.link(btn, d_locationComp);
        }

        /**
         * Edits the host, port and password in a modal form. Only a result of 1 applies the
         * values, and then the manager always restarts against the server, even if nothing
         * changed. Any other result leaves all values unchanged.
         */
        public void getServer(ActionEvent evt) {
            Window root = SwingUtilities.getWindowAncestor((Component) evt.getSource());
            guiDialog serverDlg = new guiDialog(
                    root, Intl.intl("License Server"), 9);

            guiPanel panel = serverDlg.getDialogPane();
            panel.setLayout(new MigLayout("insets 0, gap 6, fill"));

            String serverToolTip = Intl.intl(
                "License server host name (required, default: localhost).");
            guiLabel serverLabel = new guiLabel(Intl.intl("Hostname:"));
            serverLabel.setToolTipText(serverToolTip);
            guiTextField serverName = new guiTextField(d_server);
            serverName.setToolTipText(serverToolTip);
            serverName.setColumns(20);

            String portToolTip = Intl.intl(
                "License server port (required, default: 52100).");
            guiLabel portLabel = new guiLabel(Intl.intl("Port:"));
            portLabel.setToolTipText(portToolTip);
            guiIntField portNum = new guiIntField(d_port);
            portNum.setToolTipText(portToolTip);
            portNum.setColumns(20);

            String pwdToolTip = Intl.intl("Password listed in license file (optional).");
            guiLabel pwdLabel = new guiLabel(Intl.intl("Password:"));
            pwdLabel.setToolTipText(pwdToolTip);
            guiTextField pwdBox = new guiTextField(d_password);
            pwdBox.setToolTipText(pwdToolTip);
            pwdBox.setColumns(20);

            panel.add(serverLabel);
            panel.add(serverName);
            panel.add(new guiLabel("<html><span style='color: red;'>*</span>"), "wrap");
            panel.add(portLabel);
            panel.add(portNum);
            panel.add(new guiLabel("<html><span style='color: red;'>*</span>"), "wrap");
            panel.add(pwdLabel);
            panel.add(pwdBox, "wrap 12");
            panel.add(new guiLabel("<html><span style='color: red;'>*</span> Required Fields"), "span");

            int result = serverDlg.doModal();
            if (result == 1) {
                setLocation(serverName.getValue(), portNum.getValue().intValue());
                setPassword(pwdBox.getValue());
                restartLm(Location.NETWORK, null);
            }
        }
    }

    /**
     * The HyperlinkEvent description becomes the action command, for example "#promptForKey". The
     * source is kept so callers can find the enclosing window.
     */
    private static ActionEvent toActionEvent(HyperlinkEvent evt) {
        return new ActionEvent(evt.getSource(), ActionEvent.ACTION_PERFORMED, evt.getDescription());
    }
}
