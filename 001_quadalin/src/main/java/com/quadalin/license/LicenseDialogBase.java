/*
 * Implements the license user interface on the console: each message is printed to standard
 * output, and each answer is one trimmed line read from standard input through readLine. The
 * interactive flag set at construction decides whether a question is actually asked or answered
 * with a preset value. Yes/no questions go through confirm. In non-interactive mode, the key path
 * supplied by a subclass through getKeyPath decides both where enterKey looks for a key and
 * whether registration prompts answer yes.
 */
package com.quadalin.license;

import com.quadalin.commonresources.Messages;
import com.quadalin.utils.ConsoleProgressStatus;
import com.quadalin.utils.http.ProxyServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public abstract class LicenseDialogBase implements LicenseUserInterface
{
    /**
     * When false, every question method except showQuestionOnEventDispatcher returns without
     * reading input.
     */
    private boolean interactive;
    /**
     * Static, so it is shared by all instances; while it is System.out, readLine prints each
     * prompt once and does not echo the answer.
     */
    private static PrintStream console = System.out;

    public LicenseDialogBase(boolean interactive)
    {
        this.interactive = interactive;
    }

    public boolean showLicenseAgreement(String title, String message)
    {
        if(isInteractive())
        {
            String confirm = "I agree";
            message += "\nIf You agree please type '" + confirm + "': ";
            String answer = readLine(message);
            return (answer.equalsIgnoreCase(confirm));
        }
        else
        {
            return true;
        }
    }

    /**
     * A non-null subclass key path takes priority and the user is not asked: an existing file
     * gives a one-element list, otherwise an empty list. Without a path, interactive mode applies
     * the same existing-file rule to a typed path. Non-interactive mode prints the -key hint and
     * returns null, so null means no key could be asked for, while empty means the named file was
     * not found.
     */
    public Collection<File> enterKey(String name, LicenseKeyType type)
    {
        name += " " + type.getKeyName();
        String path = getKeyPath();
        if (path != null)
        {
            File keyFile = new File(path);
            if(keyFile.exists())
            {
                try
                {
                    return Arrays.asList(keyFile);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            return Collections.emptyList();
        }
        if(isInteractive())
        {
            String fileName = readLine("Enter the path to " + name + " file :");
            File keyFile = new File(fileName);
            if(keyFile.exists())
            {
                try
                {
                    return Arrays.asList(keyFile);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            return Collections.emptyList();
        }
        else
        {
            System.out.println("Enter path to " + name + " file using command line option -key:<path>");
            return null;
        }
    }

    /**
     * A null or empty message is replaced by one that carries the code; for example, errorCode 5
     * gives "The key is invalid (Error code: 5)!". Non-interactive mode only prints the message
     * and returns false, so no retry follows.
     */
    public boolean isReenterKey(int errorCode, String message)
    {
        if(message == null || message.length() == 0)
            message = "The key is invalid (Error code: " + errorCode + ")!";
        if(isInteractive())
            return confirm(message + " Reenter? (y/n)");
        else
        {
            System.out.println(message);
            return false;
        }
    }

    public void showError(String error)
    {
        System.out.println("ERROR!: " + error);
    }

    public void log(String msg)
    {
        System.out.println(msg);
    }


    /**
     * The message is always printed. Non-interactive mode answers yes only when the subclass
     * supplies a key path.
     */
    public boolean showRegistrationSuggestion(String message, int daysLeft)
    {
        System.out.println(message);
        if(isInteractive())
            return confirm("Register? (y/n)");
        else
            return (getKeyPath() != null);
    }

    /**
     * Non-interactive mode agrees without printing anything.
     */
    public boolean showUnregistrationQuestion(String message)
    {
        if(isInteractive())
            return confirm(message + "?\n (y/n)");
        else
            return true;
    }

    /**
     * The registration ID is printed with print rather than println, so the end marker starts on a
     * new line only if the ID ends with a line break. The return value follows the same
     * interactive and key-path rule as showRegistrationSuggestion.
     */
    public boolean showManualRegistration(String registrationId, String productName)
    {
        System.out.println(Messages.getStringFor("SEND_REGISTRATION_DATA", new String[]{"register@vendor.example"}));
        System.out.println("--------------- START OF REGISTRATION DATA ------------------------");
        System.out.print(registrationId);
        System.out.println("---------------- END OF REGISTRATION DATA -------------------------");
        System.out.println("When you receive the Registration Key, please enter it now from console or, enter the key using command line option -key:<registration key>\n" +
                "NOTE: The registration key you get will be valid only with " + productName + " installation" +
                " for which the particular Registration ID has been generated.");

        if(isInteractive())
            return confirm("Enter registration key? (y/n)");
        else
            return (getKeyPath() != null);
    }

    /**
     * versionInfo is cast as a map from feature-name strings to maps of details. Each feature name
     * is printed, followed by one "key: value" line per detail, then the optional subclass text.
     * Non-interactive mode approves without printing.
     */
    public boolean showVersionApproval(String msg, UserLicense license, Map versionInfo)
    {
        if(isInteractive())
        {
            System.out.println(Messages.getStringFor("APPLICATION_VERSION_INFO", new String[]{msg}));
            System.out.println("--------------- START OF VERSION INFO ------------------------");
            for(Iterator featureIterator = versionInfo.entrySet().iterator(); featureIterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry)featureIterator.next();
                String featName = (String)entry.getKey();

                System.out.println(featName);
                for(Iterator dataIterator = ((Map)entry.getValue()).entrySet().iterator(); dataIterator.hasNext();)
                {
                    Map.Entry dataEntry = (Map.Entry)dataIterator.next();
                    System.out.println(dataEntry.getKey() + ": " + dataEntry.getValue());
                }
            }
            String versionInfoMessage = getVersionInfoText(license);
            if(versionInfoMessage != null)
            {
                System.out.println("\n" + versionInfoMessage);
            }
            System.out.println("--------------- END OF VERSION INFO ------------------------");

            return confirm("Apply the key? (y/n)");
        }
        else
            return true;
    }


    /**
     * The base class returns null, which makes showVersionApproval add no extra text.
     */
    protected String getVersionInfoText(UserLicense license)
    {
        return null;
    }

    /**
     * If the user declines in interactive mode, proxy use is turned off and the stored address and
     * port are returned unchanged. Otherwise both are prompted for and proxy use is turned on.
     * Non-interactive mode only prints the stored settings and returns them untouched.
     */
    public ProxyServer enterProxyServerData(ProxyServer proxyServer)
    {
        if(isInteractive())
        {
            String userConfirm = "Use Http proxy server for registration? (y/n)";
            if(!confirm(userConfirm))
            {
                proxyServer.setUseProxyServer(false);
                return proxyServer;
            }

            String address = null;
            do
            {
                boolean serverAddressExists = ((proxyServer.getAddress() != null) && (proxyServer.getAddress().length() != 0));
                address = readLine("Enter " +
                    "Http Proxy Server address" +
                    (serverAddressExists ? "(default is '" + proxyServer.getAddress() + "')" : "") +
                    ":");

                // An empty answer takes a non-empty stored address and ends the loop; with no
                // stored address, the prompt repeats.
                if(address.length() == 0)
                {
                    if(serverAddressExists)
                    {
                        address = proxyServer.getAddress();
                    }
                    else
                    {
                        System.out.println("Server address not entered! Reenter.");
                    }
                }
            }
            while(address.length() == 0);

            proxyServer.setAddress(address);

            // For example, a stored port of 0 shows and keeps 8080 as the default unless the user
            // types a number.
            int port = 0;
            if(proxyServer.getPort() > 0)
                port = proxyServer.getPort();
            else
                port = 8080;

            do
            {
                // An empty answer keeps the current port, and text that is not a number prints a
                // warning and also keeps it. Only a parsed negative number makes the loop ask
                // again.
                try
                {
                    address = readLine("Enter Http Proxy Server port (default is " + port + "):");
                    if(address.length() != 0)
                        port = Integer.parseInt(address);
                }
                catch(NumberFormatException e)
                {
                    System.out.println("Incorrect port number! Reenter.");
                }
            }
            while(port < 0);

            proxyServer.setPort(port);
            proxyServer.setUseProxyServer(true);
        }
        else
        {
            System.out.println("Http proxy server (" + proxyServer.getAddress() + ":" + proxyServer.getPort() + ") is used for registration.");
        }

        return proxyServer;
    }

    public void showMessage(String message)
    {
        System.out.println(message);
    }

    /**
     * Asks on the console whatever the interactive flag is and does not consult showNo. It returns
     * 2 for a yes and 3 for any other answer.
     */
    public int showQuestionOnEventDispatcher(String question, boolean showNo)
    {
        return confirm(question + "(Y/N):") ? 2 : 3;
    }

    /**
     * Only "y" in either case counts as yes after trimming, so "yes" or an empty line counts as
     * no.
     */
    private boolean confirm(String message)
    {
        String answer = readLine(message);
        return "y".equalsIgnoreCase(answer);
    }

    /**
     * When console is not System.out, the prompt goes to both streams and the answer is echoed to
     * System.out. Each call wraps System.in in a new reader. A read exception is swallowed and
     * leaves the result null.
     */
    private static String readLine(String prompt)
    {
        if(console != System.out)
        {
            System.out.print(prompt);
        }
        console.print(prompt);
        InputStreamReader inp = new InputStreamReader(System.in);
        BufferedReader inReader = new BufferedReader(inp);
        String input = null;
        try
        {
            input = inReader.readLine();
            input = input.trim();
        }
        catch(Exception ignore)
        {
        }
        if(console != System.out)
        {
            System.out.println(input);
        }
        return input;
    }

    private boolean isInteractive()
    {
        return interactive;
    }

    protected abstract String getKeyPath();

    protected abstract String getFallbackKeyPath();

    /**
     * The title is unused. The runnable runs under a ConsoleProgressStatus built from the name and
     * the value 250.
     */
    public void runWithProgressStatus(String title, String name, Runnable runnable)
    {
        ConsoleProgressStatus progress = new ConsoleProgressStatus(name, 250);
        progress.startWithProgress(runnable);
    }
}
