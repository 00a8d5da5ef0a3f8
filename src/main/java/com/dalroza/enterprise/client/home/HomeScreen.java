package com.dalroza.enterprise.client.home;

import com.dalroza.enterprise.client.drawer.NavigationDrawer;

/**
 * The landing page after sign-in: the drawer with its first module.
 */
public class HomeScreen extends NavigationDrawer {
}
