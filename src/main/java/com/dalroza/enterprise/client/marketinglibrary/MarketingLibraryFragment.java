/*
 * Shows a two-level marketing library in one GridView: practice groups first, then the products of
 * a chosen group, swapped by replacing the grid's adapter. When a producer id is passed in the
 * arguments, agency details load first and the agency email is kept, and only then are practice
 * groups fetched; without one the groups are fetched at once. A failed or unsuccessful load shows
 * an alert, and closing it finishes the activity. Tapping a product opens a PDF in a viewer
 * activity, or asks the server for a video path and hands it to an external player. A static
 * edit-mode flag turns taps into selection toggles, and leaving edit mode copies the shown
 * selection back into practiceGroups, which is passed whole to the meeting summary screen.
 */
package com.dalroza.enterprise.client.marketinglibrary;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.app.BaseFragment;
import com.dalroza.enterprise.client.drawer.NavigationDrawer;
import com.dalroza.enterprise.client.services.StorageService;
import com.dalroza.enterprise.client.util.Utils;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;
import com.dalroza.enterprise.server.components.marketinglibrary.api.MarketingLibrary;
import com.dalroza.enterprise.server.components.marketinglibrary.model.MarketingLibs;
import com.dalroza.enterprise.server.components.marketinglibrary.model.PracticeGroup;
import com.dalroza.enterprise.server.components.marketinglibrary.model.Product;
import com.dalroza.enterprise.server.components.marketinglibrary.model.Selection;
import com.dalroza.enterprise.server.components.marketinglibrary.model.VideoFilePathData;
import com.dalroza.enterprise.server.services.locator.ServiceLocator;

import java.util.List;

import org.parceler.Parcels;

public class MarketingLibraryFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Intent extra keys: the first two carry a PDF's download link and file name to
     * PDFViewerActivity, and the third wraps practiceGroups for MeetingSummaryActivity.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_FILE_NAME = "KEY_FILE_NAME";
    public static final String KEY_ATTACHMENT_LIST = "KEY_ATTACHMENT_LIST";
    private static final String TAG = "MarketingLibraryFragment";
    /**
     * Static, so its value is shared by every instance of this fragment and outlives one fragment.
     * Only toggleEditMode changes it. While it is true, taps select items, back presses are
     * swallowed, and the meeting summary and back labels do nothing.
     */
    public static boolean IS_EDIT_MODE_ON = false;
    private TextView tvMeetingSummary;
    private TextView tvSelectAttachment;
    private TextView tvBack;
    private GridView gvAttachments;
    private PracticeGroupAdapter practiceGroupAdapter = null;
    /**
     * Flipped on every toggleScreen call, whatever adapter is passed; updateViews loads or shows
     * groups only while it is true.
     */
    boolean IS_PG_SCREEN = true;
    /**
     * Only pPos gets the -1 initializer, so pgPos starts at 0. pgListener sets both when a group
     * is opened, and toggleEditMode reads pgPos.
     */
    int pgPos, pPos = -1;
    /**
     * Rebuilt each time a group is opened, holding that group's products.
     */
    private ProductAdapter productAdapter = null;
    /**
     * Model list from the server, null until the first successful load. Selection is copied back
     * into it, and it is what the meeting summary receives.
     */
    private List<PracticeGroup> practiceGroups = null;
    /**
     * Read from the PRODUCER_ID argument. When empty, the agency lookup is skipped and the back
     * label is hidden on the group grid.
     */
    private String producerId;
    /**
     * Stays null when there is no producer id, and is "" when no contact has type Agency.
     */
    private String agencyEmail;

    public MarketingLibraryFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Arguments must be set; a missing PRODUCER_ID leaves producerId null, which
        // TextUtils.isEmpty treats as no producer.
        Bundle arg = getArguments();
        producerId = arg.getString("PRODUCER_ID");
        return inflater.inflate(R.layout.marketing_library_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // No adapter is set yet, so the instanceof check fails and the back label is made visible
        // until the first toggleScreen recalculates it.
        toggleBackButton();
        // This progress view is dismissed by whichever request callback ends the load, either the
        // agency failure paths or fetchPracticeGroups.
        showProgressView(getString(R.string.loadingText));
        // With a producer id, updateViews runs only after agency details succeed, so the email is
        // known before the groups are shown.
        if (TextUtils.isEmpty(producerId))
        {
            updateViews();
        } else
        {
            getAgencyDetails();
        }

        ((NavigationDrawer) getActivity()).addBackPressListener(bpListener);
    }

    private void updateViews()
    {
        // Does nothing on the product grid. The groups are fetched once, and later calls reuse the
        // existing adapter.
        if (IS_PG_SCREEN)
        {
            if (practiceGroupAdapter == null)
            {
                fetchPracticeGroups(new RPSResponse<List<PracticeGroup>>()
                {
                    @Override
                    public void response(List<PracticeGroup> data)
                    {

                        // A null or empty group list alerts that no data was found, and closing
                        // the alert finishes the activity.
                        if (data != null && !data.isEmpty())
                        {
                            practiceGroups = data;
                            practiceGroupAdapter = new PracticeGroupAdapter(getContext(), practiceGroups, pgListener);
                            // Sets the group adapter on the grid, and toggleScreen flips
                            // IS_PG_SCREEN to false here.
                            toggleScreen(practiceGroupAdapter);
                        } else
                        {
                            showAlertMessage(getString(R.string.noDataFoundText), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }

                    @Override
                    public void error(Throwable t)
                    {
                        String errorMsg = Utils.getErrorMessage(getActivity(), t);
                        showAlertMessage(getString(R.string.alertTitleText), errorMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                getActivity().finish();
                            }
                        });
                    }
                });
            } else
            {
                toggleScreen(practiceGroupAdapter);
            }
        }
    }

    private void fetchPracticeGroups(final RPSResponse<List<PracticeGroup>> rpsResponse)
    {
        // Wraps the MarketingLibrary call: progress is dismissed on every outcome, and the groups
        // reach rpsResponse only when the status equals the statusSuccess string. Any other reply
        // or error shows an alert that finishes the activity when closed or cancelled.
        ServiceLocator.get().need(MarketingLibrary.class).getMarketingLibrary(getContext(), Utils.getHeader(getContext()), new RPSResponse<MarketingLibs>()
        {
            @Override
            public void response(MarketingLibs data)
            {
                dismissProgressView();
                if (data != null && data.getStatus().equals(getString(R.string.statusSuccess)))
                {
                    rpsResponse.response(data.getOutput().getPracticeGroups());
                } else
                {
                    showAlertMessage(getString(R.string.alertTitleText), data != null ? data.getMessage() : null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            getActivity().finish();
                        }
                    });
                }
            }

            @Override
            public void error(Throwable t)
            {
                dismissProgressView();
                showAlertMessage(getString(R.string.alertTitleText), Utils.getErrorMessage(getContext(), t), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
            }
        });
    }

    /// This method will get the agency details from server and keep the agency email
    private void getAgencyDetails()
    {
        // Sends the producer id, the MGA agency type and the stored USERNAME. On success the
        // progress view stays up, because the fetch started by updateViews dismisses it.
        ServiceLocator.get().need(Cvc.class).agencyDetail(getContext(), Utils.getHeader(getContext()), producerId, getString(R.string.agencyType_MGA), StorageService.getInstance().getString("USERNAME"), new RPSResponse<AgencyDetailsData>()
        {
            @Override
            public void response(AgencyDetailsData data)
            {
                // A reply that is null or not successful shows the server's message, and closing
                // the alert finishes the activity, as a failed request does.
                if (data != null && getString(R.string.statusSuccess).equals(data.getStatus()))
                {
                    agencyEmail = getAgencyEmail(data.getContactList());
                    updateViews();
                } else
                {
                    dismissProgressView();
                    showAlertMessage(getString(R.string.alertTitleText), data != null ? data.getMessage() : null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            getActivity().finish();
                        }
                    });
                }
            }

            @Override
            public void error(Throwable t)
            {
                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(getContext(), t);
                showAlertMessage(getString(R.string.alertTitleText), errorMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
            }
        });
    }

    private String getAgencyEmail(List<AgencyDetailsData.Contact> contactList)
    {
        // Returns the email of the first contact whose type is exactly "Agency", skipping entries
        // with an empty type, or "" for a null list or no match. E.g. types [null, "Agent",
        // "Agency"(y), "Agency"(z)] give y.
        String contactEmail = "";
        if (contactList == null) return contactEmail;
        for (AgencyDetailsData.Contact c : contactList)
        {
            String type = c.getContactType();
            if (TextUtils.isEmpty(type)) continue;
            if (type.equals("Agency"))
            {
                contactEmail = c.getEmailAddress();
                break;
            }
        }

        return contactEmail;
    }

    LibraryListener pgListener = new LibraryListener()
    {
        @Override
        public void onItemClick(int pgPos, int pPos)
        {
            // In edit mode a group tap toggles its selection. Otherwise it records both positions
            // and opens the group's products.
            if (IS_EDIT_MODE_ON)
            {
                selectItem(practiceGroupAdapter, pgPos); /// It will select or unselect items
            } else
            {
                MarketingLibraryFragment.this.pgPos = pgPos;
                MarketingLibraryFragment.this.pPos = pPos;
                // A group whose product list is null is ignored and the grid stays on groups.
                if (practiceGroups.get(MarketingLibraryFragment.this.pgPos).getProducts() == null) return;
                // The group index is handed to ProductAdapter so its clicks report it back to
                // pListener.
                productAdapter = new ProductAdapter(getContext(), practiceGroups.get(pgPos).getProducts(), pListener, MarketingLibraryFragment.this.pgPos);
                toggleScreen(productAdapter); /// It will switch it to product adapter
            }
        }
    };

    LibraryListener pListener = new LibraryListener()
    {
        @Override
        public void onItemClick(int pgPos, int pPos)
        {
            // In edit mode a product tap toggles only that product. Otherwise it opens the file,
            // using the group index passed by the adapter rather than the field.
            if (IS_EDIT_MODE_ON)
            {
                selectItem(productAdapter, pPos); /// It will select or unselect items
            } else
            {
                String code;
                // The product is looked up in practiceGroups by both positions, not taken from the
                // adapter.
                Product product = practiceGroups.get(pgPos).getProducts().get(pPos);
                // E.g. "docs\\sales\\brochure.pdf" gives "brochure.pdf". A path with no backslash
                // is kept whole, since -1 + 1 is 0.
                String fileName =product.getPath().substring(product.getPath().lastIndexOf("\\") + 1); // It will give name of file;
                // The path's extension alone decides the branch: PDFs go to the viewer and every
                // other file is treated as a video.
                if(isPdfFileExtension(product.getPath()))
                {
                    Intent intent = new Intent(getContext(), PDFViewerActivity.class);
                    intent.putExtra(KEY_URL, product.getDownloadLink());
                    intent.putExtra(KEY_FILE_NAME,fileName);
                    startActivity(intent);
                }else /// It will check here if file is a video then it will further fetch actual detail of video and open it in external app
                {
                    // code holds the text after the last '/' of the download link, e.g.
                    // "a/b/c12" gives "c12", or "" with no '/'; the server maps it to the real
                    // video path.
                    int i = product.getDownloadLink().lastIndexOf('/');
                    if (i == -1)
                    {
                        code = "";
                    } else
                    {
                        code = product.getDownloadLink().substring(i +1);
                    }
                    // getVideoFilePath's callbacks dismiss this progress view.
                    showProgressView(getString(R.string.loadingText));
                    getVideoFilePath(code);
                }
            }
        }
    };

    private boolean isPdfFileExtension(String filePath)
    {
        String extension;
        // Compares the text after the last dot, ignoring case: "a.PDF" is true, "a.pdf.zip" and
        // "readme" are false, and "dir.v2\\file" yields "v2\\file" and is false.
        int i = filePath.lastIndexOf('.');
        if (i == -1)
        {
            extension = "";
        } else
        {
            extension = filePath.substring(i + 1);
        }
        return extension.equalsIgnoreCase("pdf");
    }


    /// This method will open a video in external app
    private void startVideo(String path)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        intent.setDataAndType(Uri.parse(path), "video/*");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null)
        {
            startActivity(intent);
        } else
        {
            showAlertMessage(getString(R.string.noCompatibleAppMsg));
        }
    }

    /// This method will provide actual file URL of file attachment
    private void getVideoFilePath(String code)
    {
        // Unlike the load failures, any failure here only shows a dismissible alert and the
        // activity stays open.
        ServiceLocator.get().need(MarketingLibrary.class).getVideoFilePath(getActivity(), code, new RPSResponse<VideoFilePathData>()
        {
            @Override
            public void response(VideoFilePathData data)
            {
                dismissProgressView();

                if (data != null && getString(R.string.statusSuccess).equals(data.getStatus()))
                {
                    String path = data.getOutput().getPath();
                    String fileExtension;
                    int i = path.lastIndexOf('.');
                    if (i == -1)
                    {
                        fileExtension = "";
                    } else
                    {
                        fileExtension = path.substring(i + 1);
                    }

                    // Only mp4 and m4v play, in any case: "x/clip.MP4" starts the player, while
                    // "x/clip.avi" or a path without a dot shows the unsupported-format alert.
                    if (!TextUtils.isEmpty(fileExtension) && (fileExtension.equalsIgnoreCase("mp4") || fileExtension.equalsIgnoreCase("m4v")))
                    {
                        startVideo(path);
                    } else
                    {
                        showAlertMessage(getString(R.string.alertTitleText), getString(R.string.fileFormatNotSupported), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    }
                } else
                {
                    showAlertMessage(getString(R.string.alertTitleText), data != null ? data.getMessage() : null, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void error(Throwable t)
            {
                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(getActivity(), t);
                showAlertMessage(getString(R.string.alertTitleText), errorMsg, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    NavigationDrawer.BackPressListener bpListener = new NavigationDrawer.BackPressListener()
    {
        @Override
        public boolean onBackPressed()
        {

            // In edit mode it does nothing and returns true. On the group grid, or before any
            // adapter is set, it returns false. On the product grid it switches back to groups and
            // returns true.
            if (IS_EDIT_MODE_ON)
            {
                return true;
            } else if (isPracticeGroup())
            {
                return false;
            } else
            {
                toggleScreen(practiceGroupAdapter);
                return true;
            }
        }
    };

    /// This method will set check box to be checked or unchecked of any item of PG Adapter / Product Adapter
    private void selectItem(BaseAdapter adapter, int pos)
    {
        // Items of both adapters must implement Selection. The new state is the inverse of the
        // clicked item's state, worked out before anything changes.
        Selection item = (Selection) adapter.getItem(pos);
        // Toggle current selection state.
        boolean selected = !item.isSelected();
        // Checks the grid's current adapter, not the one passed in; both listeners pass the
        // adapter currently shown.
        if (isPracticeGroup())
        {
            PracticeGroupAdapter groupAdapter = (PracticeGroupAdapter) adapter;
            // A group with no products cannot be selected at all, and its flag stays unchanged.
            if (groupAdapter.getItem(pos).getProducts() == null || groupAdapter.getItem(pos).getProducts().isEmpty())
                return; // If PG don't contains any products; then below operation will not be performed
            item.setSelected(selected);
            // E.g. selecting a group with two PDFs and one video marks the two PDFs and leaves the
            // video's flag as it was. The flags are then copied into practiceGroups at the same
            // index.
            for (Product p : groupAdapter.getItem(pos).getProducts())
            {
                if(isPdfFileExtension(p.getPath())) /// Only PDF Attachments can be selected if pg gets selected
                {
                    p.setSelected(selected); // Select or unselect all products of any practice group
                }
            }
            /// clone product selection and paste in PG model
            cloneProducts(groupAdapter.getItem(pos), practiceGroups.get(pos));
        } else
        {
            item.setSelected(selected);
        }
        // Redraws the grid so the changed selection appears.
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view)
    {
        tvMeetingSummary = view.findViewById(R.id.tvMeetingSummary);
        tvSelectAttachment = view.findViewById(R.id.tvSelectAttachment);
        tvBack = view.findViewById(R.id.tvBack);
        gvAttachments = view.findViewById(R.id.gvAttachments);
        tvSelectAttachment.setOnClickListener(this);
        tvMeetingSummary.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    private boolean isPracticeGroup()
    {
        // True when no adapter is set yet or when the group adapter is shown.
        return gvAttachments.getAdapter() == null ? true : gvAttachments.getAdapter() instanceof PracticeGroupAdapter;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Outside edit mode, opens the meeting summary with agencyEmail (null without a
            // producer id) and the Parcels-wrapped practiceGroups, so selections made here go
            // along.
            case R.id.tvMeetingSummary:
                if (!IS_EDIT_MODE_ON)
                {
                    Intent intent = new Intent(getContext(), MeetingSummaryActivity.class);
                    intent.putExtra("AGENCY_EMAIL", agencyEmail);
                    Bundle extras = new Bundle();
                    extras.putParcelable(KEY_ATTACHMENT_LIST, Parcels.wrap(practiceGroups));
                    intent.putExtras(extras);
                    startActivity(intent);
                }
                break;
            case R.id.tvSelectAttachment:
                toggleEditMode();
                break;

            // Outside edit mode, the group grid with a producer id finishes the activity, or first
            // asks for confirmation when anything is selected. Afterwards
            // toggleScreen(practiceGroupAdapter) runs in every non-edit case, flipping
            // IS_PG_SCREEN. In edit mode nothing happens.
            case R.id.tvBack:
                if(!IS_EDIT_MODE_ON)
                {
                    if (gvAttachments.getAdapter() instanceof PracticeGroupAdapter && !TextUtils.isEmpty(producerId))
                    {
                        // Confirming finishes the activity, while the negative button and
                        // cancelling only close the dialog.
                        if (isAnyPracticeGroupSelected())
                        {
                            showAlertMessage(getString(R.string.plzConfirmText), getString(R.string.selectionLostMsg), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            }, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnCancelListener()
                            {
                                @Override
                                public void onCancel(DialogInterface dialog)
                                {
                                    dialog.dismiss();
                                }
                            });
                        } else
                        {
                            getActivity().finish();
                        }
                    }

                    toggleScreen(practiceGroupAdapter);
                    break;
                }
        }

    }

    /// This method will toggle edit mode for any attachment
    private void toggleEditMode()
    {
        // Flips the mode and swaps the label between done and select-attachment. Selection is
        // copied back only when leaving edit mode.
        IS_EDIT_MODE_ON = !IS_EDIT_MODE_ON;
        tvSelectAttachment.setText(IS_EDIT_MODE_ON ? getString(R.string.done) : getString(R.string.selAttachment));
        List<Product> products;
        BaseAdapter adapter = (BaseAdapter) gvAttachments.getAdapter();
        if (!IS_EDIT_MODE_ON)
        {
            /// on leaving edit mode, copy the shown selection state back to the original model
            if (isPracticeGroup())
            {
                // On the group grid, pgPos is the group last opened by pgListener, or 0 if none
                // was. That group's product flags and its own flag are copied into practiceGroups.
                PracticeGroup pg = (PracticeGroup) adapter.getItem(pgPos);
                cloneProducts(pg, practiceGroups.get(pgPos));
                practiceGroups.get(pgPos).setSelected(pg.isSelected());
            } else
            {
                // On the product grid, flags are copied index by index from the adapter's items
                // into group pgPos. The adapter's list must be at least as long as the model's.
                PracticeGroup pg = practiceGroups.get(pgPos);
                products = ((ProductAdapter) adapter).getItems();
                for (int i = 0; i < pg.getProducts().size(); i++)
                {
                    pg.getProducts().get(i).setSelected(products.get(i).isSelected()); // It will clone updated multi selected items to original model
                }
            }
        }

        // Redraws the current grid under the new mode.
        adapter.notifyDataSetChanged();
    }

    /// This method will toggle between Practice group and product listing
    private void toggleScreen(BaseAdapter adapter)
    {
        // E.g. IS_PG_SCREEN starts true, becomes false after the first load, true after opening a
        // group, and false again after going back.
        IS_PG_SCREEN = !IS_PG_SCREEN;
        gvAttachments.setAdapter(adapter);
        toggleBackButton();
    }

    private void toggleBackButton()
    {
        // On the group grid the back label shows only with a producer id. On the product grid, or
        // before any adapter is set, it is always visible.
        if (gvAttachments.getAdapter() instanceof PracticeGroupAdapter)
        {
            if (!TextUtils.isEmpty(producerId))
            {
                tvBack.setVisibility(View.VISIBLE);
            } else
            {
                tvBack.setVisibility(View.INVISIBLE);
            }

        } else
        {
            tvBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies selection flags from source to destination by index; destination needs at least as
     * many products as source. E.g. a source with 3 products overwrites the first 3 flags of
     * destination. A group without a product list has none to copy.
     */
    private void cloneProducts(PracticeGroup source, PracticeGroup destination)
    {
        if (source.getProducts() == null) return;
        for (int i = 0; i < source.getProducts().size(); i++)
        {
            destination.getProducts().get(i).setSelected(source.getProducts().get(i).isSelected()); // It will clone updated multi selected items to original model
        }
    }

    private boolean isAnyPracticeGroupSelected()
    {
        // Null groups give false. Otherwise it returns true at the first selected group, checking
        // each group's flag before its products, or at the first selected product.
        if (practiceGroups == null) return false;
        for (PracticeGroup pg : practiceGroups)
        {
            if (pg.isSelected()) return true;

            if (pg.getProducts() == null) continue;

            for (Product p : pg.getProducts())
            {
                if (p.isSelected()) return true;
            }
        }

        return false;
    }
}
