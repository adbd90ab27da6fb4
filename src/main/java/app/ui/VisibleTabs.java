/*
 * Decides which Tab constants are visible, keeping the order of Tab's entries. When logged out,
 * only the fixed tabsAllowed set can appear. When logged in, every tab is shown except where the
 * admin checks and organization membership rule one out.
 */
package app.ui;

import kotlin.collections.ArraysKt;
import app.dispatch2.AppHub;
import java.util.ArrayList;
import java.util.Set;

public abstract class VisibleTabs {
    public static final Set tabsAllowed;
    public static final Tab defaultTab;

    static {
        tabsAllowed = ArraysKt.toSet(new Tab[]{Tab.Contacts, Tab.Recents, Tab.Apps, Tab.Plans});
        defaultTab = Tab.Contacts;
    }

    public static final ArrayList visibleTabs() {
        AppHub hub = AppHub.INSTANCE;
        boolean loggedIn = AppHub.isLoggedIn();
        boolean isAdmin = AppHub.isAdmin();
        boolean isSubContractor = AppHub.isAdmin();
        boolean hasOrg = hub.getOrg() != null;
        Iterable entries = Tab.getEntries();
        ArrayList destination = new ArrayList();
        for(Object element: entries) {
            boolean z;
            Tab tab = (Tab)element;
            // For a logged-in non-admin with an organization, Manage and Plans are hidden, while
            // Work and all other tabs are shown.
            if(loggedIn) {
                switch(tab) {
                    case Manage: {
                        z = isAdmin || isSubContractor ? true : false;
                        break;
                    }
                    case Plans: {
                        // Plans needs no admin rights and no organization, while Work needs an
                        // organization and no admin rights, so the two are never shown together.
                        z = isAdmin || hasOrg ? false : true;
                        break;
                    }
                    case Work: {
                        z = isAdmin || !hasOrg ? false : true;
                        break;
                    }
                    default: {
                        z = true;
                    }
                }
            }
            else {
                // When logged out, the role and organization checks are ignored; only Contacts,
                // Recents, Apps and Plans can pass.
                z = VisibleTabs.tabsAllowed.contains(tab);
            }
            if(z) {
                destination.add(element);
            }
        }
        return destination;
    }
}
