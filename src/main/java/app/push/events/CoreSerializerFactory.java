/*
 * Maps an integer kind to a kotlinx.serialization serializer for a list or map used by the core
 * API models, and builds it only when invoke is called. The kind is fixed at construction. invoke
 * switches on it and returns either a new ArrayListSerializer around an element serializer taken
 * from a model's Companion or a LinkedHashMapSerializer from String to Int. Callers hold the
 * factory as a Function0 and get the serializer by calling it.
 */
package app.push.events;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.StringSerializer;

import push.app.core.FacilitiesResponse;
import push.app.core.GrantDeviceKeysRequest;
import push.app.core.GrantedKey;
import push.app.core.MailAttachment;
import push.app.core.MailAttachmentsResponse;
import push.app.core.MailConversation;
import push.app.core.MailConversationsResponse;
import push.app.core.MailCorrespondent;
import push.app.core.MailCorrespondentsResponse;
import push.app.core.MailCounts;
import push.app.core.MailFilter;
import push.app.core.MailFiltersResponse;
import push.app.core.MailFolderRef;
import push.app.core.MailLabel;
import push.app.core.MailListResponse;
import push.app.core.MailMessage;
import push.app.core.MailOrganisationResponse;
import push.app.core.MailThreadResponse;
import push.app.core.MailUsage;
import push.app.core.MailUsageItem;
import push.app.core.ManagedDevicesResponse;
import push.app.core.ManagedHandset;
import push.app.core.MemberCapabilityPolicy;
import push.app.core.MiniApp;
import push.app.core.MiniAppOption;
import push.app.core.MiniAppScreen;
import push.app.core.MiniAppSpec;
import push.app.core.MiniAppStatusRow;
import push.app.core.MiniAppWidget;
import push.app.core.MiniAppsResponse;
import push.app.core.OrgFacility;
import push.app.core.OrgInvite;
import push.app.core.OrgPeoplePage;
import push.app.core.PhoneCallerId;
import push.app.core.PhoneCallerIdVerification;
import push.app.core.PhoneCallerIdVerificationsResponse;
import push.app.core.PhoneCallerIdsResponse;
import push.app.core.PublicUser;

/**
 * Implements Kotlin's no-argument function type, so the serializer is built when invoke runs and
 * built again on each later run.
 */
public final class CoreSerializerFactory implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Selects the serializer. Values 0 to 28 each have their own case, and every other value,
     * negative or larger, reaches the default branch. The field is final, so one factory always
     * yields serializers of the same shape.
     */
    public final int kind;

    @Override
    public final Object invoke() {
        // Each branch reads the Companion of the model that owns the list or map and then
        // constructs a new serializer. Two calls with the same kind therefore return serializers
        // of the same shape but distinct objects.
        switch (this.kind) {
            // Kinds 0 to 4 each give a list of one element type; for example, kind 3 returns a
            // list serializer of MailConversation elements.
            case 0:
                FacilitiesResponse.Companion companion = FacilitiesResponse.Companion;
                return new ArrayListSerializer<>(OrgFacility.Companion.serializer());
            case 1:
                GrantDeviceKeysRequest.Companion companion2 = GrantDeviceKeysRequest.Companion;
                return new ArrayListSerializer<>(GrantedKey.Companion.serializer());
            case 2:
                MailAttachmentsResponse.Companion companion3 = MailAttachmentsResponse.Companion;
                return new ArrayListSerializer<>(MailAttachment.Companion.serializer());
            case 3:
                MailConversationsResponse.Companion companion4 = MailConversationsResponse.Companion;
                return new ArrayListSerializer<>(MailConversation.Companion.serializer());
            case 4:
                MailCorrespondentsResponse.Companion companion5 = MailCorrespondentsResponse.Companion;
                return new ArrayListSerializer<>(MailCorrespondent.Companion.serializer());
            // Kinds 5 and 6 are the only branches that return a map serializer, both keyed by
            // String with Int values, under MailCounts.
            case 5:
                MailCounts.Companion companion6 = MailCounts.Companion;
                return new LinkedHashMapSerializer<>(StringSerializer.INSTANCE, IntSerializer.INSTANCE);
            case 6:
                MailCounts.Companion companion7 = MailCounts.Companion;
                return new LinkedHashMapSerializer<>(StringSerializer.INSTANCE, IntSerializer.INSTANCE);
            case 7:
                MailFiltersResponse.Companion companion8 = MailFiltersResponse.Companion;
                return new ArrayListSerializer<>(MailFilter.Companion.serializer());
            case 8:
                MailListResponse.Companion companion9 = MailListResponse.Companion;
                return new ArrayListSerializer<>(MailMessage.Companion.serializer());
            // Kinds 9 to 12 give identical string-list serializers, as do 19, 20 and 26. These
            // differ only in the Companion they read, so the kind number, not the returned shape,
            // tells them apart.
            case 9:
                MailMessage.Companion companion10 = MailMessage.Companion;
                return new ArrayListSerializer<>(StringSerializer.INSTANCE);
            case 10:
                MailMessage.Companion companion11 = MailMessage.Companion;
                return new ArrayListSerializer<>(StringSerializer.INSTANCE);
            case 11:
                MailMessage.Companion companion12 = MailMessage.Companion;
                return new ArrayListSerializer<>(StringSerializer.INSTANCE);
            case 12:
                MailMessage.Companion companion13 = MailMessage.Companion;
                return new ArrayListSerializer<>(StringSerializer.INSTANCE);
            // Kind 13 builds the same MailAttachment list serializer as kind 2, but under
            // MailMessage.
            case 13:
                MailMessage.Companion companion14 = MailMessage.Companion;
                return new ArrayListSerializer<>(MailAttachment.Companion.serializer());
            case 14:
                MailOrganisationResponse.Companion companion15 = MailOrganisationResponse.Companion;
                return new ArrayListSerializer<>(MailFolderRef.Companion.serializer());
            case 15:
                MailOrganisationResponse.Companion companion16 = MailOrganisationResponse.Companion;
                return new ArrayListSerializer<>(MailLabel.Companion.serializer());
            case 16:
                MailThreadResponse.Companion companion17 = MailThreadResponse.Companion;
                return new ArrayListSerializer<>(MailMessage.Companion.serializer());
            case 17:
                MailUsage.Companion companion18 = MailUsage.Companion;
                return new ArrayListSerializer<>(MailUsageItem.Companion.serializer());
            case 18:
                ManagedDevicesResponse.Companion companion19 = ManagedDevicesResponse.Companion;
                return new ArrayListSerializer<>(ManagedHandset.Companion.serializer());
            // Kind 19 returns a plain string list under MemberCapabilityPolicy, and kind 20 does
            // the same under MiniApp.
            case 19:
                MemberCapabilityPolicy.Companion companion20 = MemberCapabilityPolicy.Companion;
                return new ArrayListSerializer<>(StringSerializer.INSTANCE);
            case 20:
                MiniApp.Companion companion21 = MiniApp.Companion;
                return new ArrayListSerializer<>(StringSerializer.INSTANCE);
            case 21:
                MiniAppScreen.Companion companion22 = MiniAppScreen.Companion;
                return new ArrayListSerializer<>(MiniAppWidget.Companion.serializer());
            case 22:
                MiniAppSpec.Companion companion23 = MiniAppSpec.Companion;
                return new ArrayListSerializer<>(MiniAppScreen.Companion.serializer());
            // Kinds 23 and 24 both belong to MiniAppWidget; one lists MiniAppStatusRow elements
            // and the other lists MiniAppOption elements.
            case 23:
                MiniAppWidget.Companion companion24 = MiniAppWidget.Companion;
                return new ArrayListSerializer<>(MiniAppStatusRow.Companion.serializer());
            case 24:
                MiniAppWidget.Companion companion25 = MiniAppWidget.Companion;
                return new ArrayListSerializer<>(MiniAppOption.Companion.serializer());
            case 25:
                MiniAppsResponse.Companion companion26 = MiniAppsResponse.Companion;
                return new ArrayListSerializer<>(MiniApp.Companion.serializer());
            case 26:
                OrgInvite.Companion companion27 = OrgInvite.Companion;
                return new ArrayListSerializer<>(StringSerializer.INSTANCE);
            case 27:
                OrgPeoplePage.Companion companion28 = OrgPeoplePage.Companion;
                return new ArrayListSerializer<>(PublicUser.Companion.serializer());
            case 28:
                PhoneCallerIdVerificationsResponse.Companion companion29 = PhoneCallerIdVerificationsResponse.Companion;
                return new ArrayListSerializer<>(PhoneCallerIdVerification.Companion.serializer());
            // There is no case 29. Kind 29 and every other unlisted value, including negatives,
            // land here and get a PhoneCallerId list serializer, so an out-of-range kind returns
            // this serializer instead of throwing.
            default:
                PhoneCallerIdsResponse.Companion companion30 = PhoneCallerIdsResponse.Companion;
                return new ArrayListSerializer<>(PhoneCallerId.Companion.serializer());
        }
    }

    /**
     * Stores the kind without checking its range; values outside 0 to 28 are handled only by the
     * default branch of invoke.
     */
    public CoreSerializerFactory(int kind) {
        this.kind = kind;
    }
}
