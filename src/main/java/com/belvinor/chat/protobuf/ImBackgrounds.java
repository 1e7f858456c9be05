package com.belvinor.chat.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ImBackgrounds {
    private ImBackgrounds() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public enum FitStyle implements Internal.EnumLite {
        FIT_STYLE_UNKNOWN(0),
        FIT_STYLE_TILE(1),
        FIT_STYLE_HORIZONTAL_GRADIENT(2),
        UNRECOGNIZED(-1);

        public static final int FIT_STYLE_HORIZONTAL_GRADIENT_VALUE = 2;
        public static final int FIT_STYLE_TILE_VALUE = 1;
        public static final int FIT_STYLE_UNKNOWN_VALUE = 0;
        private static final Internal.EnumLiteMap<FitStyle> internalValueMap = new Internal.EnumLiteMap<FitStyle>() {
            @Override // com.google.protobuf.Internal.EnumLiteMap
            public FitStyle findValueByNumber(int number) {
                return FitStyle.forNumber(number);
            }
        };
        private final int value;

        FitStyle(int value) {
            this.value = value;
        }

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static FitStyle valueOf(int value) {
            return forNumber(value);
        }

        public static FitStyle forNumber(int value) {
            if (value != 0) {
                if (value != 1) {
                    if (value != 2) {
                        return null;
                    }
                    return FIT_STYLE_HORIZONTAL_GRADIENT;
                }
                return FIT_STYLE_TILE;
            }
            return FIT_STYLE_UNKNOWN;
        }

        public static Internal.EnumLiteMap<FitStyle> internalGetValueMap() {
            return internalValueMap;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return FitStyleVerifier.INSTANCE;
        }

        public static final class FitStyleVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new FitStyleVerifier();

            private FitStyleVerifier() {
            }

            @Override // com.google.protobuf.Internal.EnumVerifier
            public boolean isInRange(int number) {
                return FitStyle.forNumber(number) != null;
            }
        }
    }

    public static final class Mobile extends GeneratedMessageLite<Mobile, Builder> implements MobileOrBuilder {
        public static final int FILLED_BUTTON_FIELD_NUMBER = 8;
        public static final int FILLED_BUTTON_PRESSED_FIELD_NUMBER = 10;
        public static final int FILLED_BUTTON_PRESSED_TEXT_FIELD_NUMBER = 11;
        public static final int FILLED_BUTTON_TEXT_FIELD_NUMBER = 9;
        public static final int FIT_STYLE_FIELD_NUMBER = 3;
        public static final int IMAGE_ID_FIELD_NUMBER = 1;
        public static final int INCOMING_MESSAGE_BACKGROUND_FIELD_NUMBER = 12;
        public static final int INCOMING_MESSAGE_TEXT_FIELD_NUMBER = 13;
        public static final int NAME_FIELD_NUMBER = 2;
        public static final int OUTGOING_MESSAGE_BACKGROUND_FIELD_NUMBER = 14;
        public static final int OUTGOING_MESSAGE_TEXT_FIELD_NUMBER = 15;
        public static final int OUTLINE_BUTTON_BORDER_FIELD_NUMBER = 4;
        public static final int OUTLINE_BUTTON_PRESSED_BORDER_FIELD_NUMBER = 6;
        public static final int OUTLINE_BUTTON_PRESSED_TEXT_FIELD_NUMBER = 7;
        public static final int OUTLINE_BUTTON_TEXT_FIELD_NUMBER = 5;
        private static volatile Parser<Mobile> PARSER = null;
        public static final int TIMESTAMP_FIELD_NUMBER = 18;
        public static final int TOOLBAR_HEADER_FIELD_NUMBER = 17;
        public static final int TOOLBAR_TOP_FIELD_NUMBER = 16;
        private static final Mobile DEFAULT_INSTANCE = new Mobile();
        private ARGBColor filledButtonPressedText_;
        private ARGBColor filledButtonPressed_;
        private ARGBColor filledButtonText_;
        private ARGBColor filledButton_;
        private int fitStyle_;
        private int imageId_;
        private ARGBColor incomingMessageBackground_;
        private ARGBColor incomingMessageText_;
        private ARGBColor outgoingMessageBackground_;
        private ARGBColor outgoingMessageText_;
        private ARGBColor outlineButtonBorder_;
        private ARGBColor outlineButtonPressedBorder_;
        private ARGBColor outlineButtonPressedText_;
        private ARGBColor outlineButtonText_;
        private ARGBColor timestamp_;
        private ARGBColor toolbarHeader_;
        private ARGBColor toolbarTop_;
        private String name_ = "";

        static {
            GeneratedMessageLite.registerDefaultInstance(Mobile.class, DEFAULT_INSTANCE);
        }

        private Mobile() {
        }

        // Static entry points through which the Builder mutates its instance
        public static void setImageId(Mobile mobile, int value) {
            mobile.setImageId(value);
        }

        public static void clearImageId(Mobile mobile) {
            mobile.clearImageId();
        }

        public static void setName(Mobile mobile, String value) {
            mobile.setName(value);
        }

        public static void setNameBytes(Mobile mobile, ByteString value) {
            mobile.setNameBytes(value);
        }

        public static void clearName(Mobile mobile) {
            mobile.clearName();
        }

        public static void setFitStyleValue(Mobile mobile, int value) {
            mobile.setFitStyleValue(value);
        }

        public static void setFitStyle(Mobile mobile, FitStyle value) {
            mobile.setFitStyle(value);
        }

        public static void clearFitStyle(Mobile mobile) {
            mobile.clearFitStyle();
        }

        public static void setOutlineButtonBorder(Mobile mobile, ARGBColor value) {
            mobile.setOutlineButtonBorder(value);
        }

        public static void mergeOutlineButtonBorder(Mobile mobile, ARGBColor value) {
            mobile.mergeOutlineButtonBorder(value);
        }

        public static void clearOutlineButtonBorder(Mobile mobile) {
            mobile.clearOutlineButtonBorder();
        }

        public static void setOutlineButtonText(Mobile mobile, ARGBColor value) {
            mobile.setOutlineButtonText(value);
        }

        public static void mergeOutlineButtonText(Mobile mobile, ARGBColor value) {
            mobile.mergeOutlineButtonText(value);
        }

        public static void clearOutlineButtonText(Mobile mobile) {
            mobile.clearOutlineButtonText();
        }

        public static void setOutlineButtonPressedBorder(Mobile mobile, ARGBColor value) {
            mobile.setOutlineButtonPressedBorder(value);
        }

        public static void mergeOutlineButtonPressedBorder(Mobile mobile, ARGBColor value) {
            mobile.mergeOutlineButtonPressedBorder(value);
        }

        public static void clearOutlineButtonPressedBorder(Mobile mobile) {
            mobile.clearOutlineButtonPressedBorder();
        }

        public static void setOutlineButtonPressedText(Mobile mobile, ARGBColor value) {
            mobile.setOutlineButtonPressedText(value);
        }

        public static void mergeOutlineButtonPressedText(Mobile mobile, ARGBColor value) {
            mobile.mergeOutlineButtonPressedText(value);
        }

        public static void clearOutlineButtonPressedText(Mobile mobile) {
            mobile.clearOutlineButtonPressedText();
        }

        public static void setFilledButton(Mobile mobile, ARGBColor value) {
            mobile.setFilledButton(value);
        }

        public static void mergeFilledButton(Mobile mobile, ARGBColor value) {
            mobile.mergeFilledButton(value);
        }

        public static void clearFilledButton(Mobile mobile) {
            mobile.clearFilledButton();
        }

        public static void setFilledButtonText(Mobile mobile, ARGBColor value) {
            mobile.setFilledButtonText(value);
        }

        public static void mergeFilledButtonText(Mobile mobile, ARGBColor value) {
            mobile.mergeFilledButtonText(value);
        }

        public static void clearFilledButtonText(Mobile mobile) {
            mobile.clearFilledButtonText();
        }

        public static void setFilledButtonPressed(Mobile mobile, ARGBColor value) {
            mobile.setFilledButtonPressed(value);
        }

        public static void mergeFilledButtonPressed(Mobile mobile, ARGBColor value) {
            mobile.mergeFilledButtonPressed(value);
        }

        public static void clearFilledButtonPressed(Mobile mobile) {
            mobile.clearFilledButtonPressed();
        }

        public static void setFilledButtonPressedText(Mobile mobile, ARGBColor value) {
            mobile.setFilledButtonPressedText(value);
        }

        public static void mergeFilledButtonPressedText(Mobile mobile, ARGBColor value) {
            mobile.mergeFilledButtonPressedText(value);
        }

        public static void clearFilledButtonPressedText(Mobile mobile) {
            mobile.clearFilledButtonPressedText();
        }

        public static void setIncomingMessageBackground(Mobile mobile, ARGBColor value) {
            mobile.setIncomingMessageBackground(value);
        }

        public static void mergeIncomingMessageBackground(Mobile mobile, ARGBColor value) {
            mobile.mergeIncomingMessageBackground(value);
        }

        public static void clearIncomingMessageBackground(Mobile mobile) {
            mobile.clearIncomingMessageBackground();
        }

        public static void setIncomingMessageText(Mobile mobile, ARGBColor value) {
            mobile.setIncomingMessageText(value);
        }

        public static void mergeIncomingMessageText(Mobile mobile, ARGBColor value) {
            mobile.mergeIncomingMessageText(value);
        }

        public static void clearIncomingMessageText(Mobile mobile) {
            mobile.clearIncomingMessageText();
        }

        public static void setOutgoingMessageBackground(Mobile mobile, ARGBColor value) {
            mobile.setOutgoingMessageBackground(value);
        }

        public static void mergeOutgoingMessageBackground(Mobile mobile, ARGBColor value) {
            mobile.mergeOutgoingMessageBackground(value);
        }

        public static void clearOutgoingMessageBackground(Mobile mobile) {
            mobile.clearOutgoingMessageBackground();
        }

        public static void setOutgoingMessageText(Mobile mobile, ARGBColor value) {
            mobile.setOutgoingMessageText(value);
        }

        public static void mergeOutgoingMessageText(Mobile mobile, ARGBColor value) {
            mobile.mergeOutgoingMessageText(value);
        }

        public static void clearOutgoingMessageText(Mobile mobile) {
            mobile.clearOutgoingMessageText();
        }

        public static void setToolbarTop(Mobile mobile, ARGBColor value) {
            mobile.setToolbarTop(value);
        }

        public static void mergeToolbarTop(Mobile mobile, ARGBColor value) {
            mobile.mergeToolbarTop(value);
        }

        public static void clearToolbarTop(Mobile mobile) {
            mobile.clearToolbarTop();
        }

        public static void setToolbarHeader(Mobile mobile, ARGBColor value) {
            mobile.setToolbarHeader(value);
        }

        public static void mergeToolbarHeader(Mobile mobile, ARGBColor value) {
            mobile.mergeToolbarHeader(value);
        }

        public static void clearToolbarHeader(Mobile mobile) {
            mobile.clearToolbarHeader();
        }

        public static void setTimestamp(Mobile mobile, ARGBColor value) {
            mobile.setTimestamp(value);
        }

        public static void mergeTimestamp(Mobile mobile, ARGBColor value) {
            mobile.mergeTimestamp(value);
        }

        public static void clearTimestamp(Mobile mobile) {
            mobile.clearTimestamp();
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public int getImageId() {
            return this.imageId_;
        }

        private void setImageId(int i) {
            this.imageId_ = i;
        }

        private void clearImageId() {
            this.imageId_ = 0;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public String getName() {
            return this.name_;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        private void setName(String value) {
            value.getClass();
            this.name_ = value;
        }

        private void setNameBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.name_ = value.toStringUtf8();
        }

        private void clearName() {
            this.name_ = getDefaultInstance().getName();
        }

        public static Mobile getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public int getFitStyleValue() {
            return this.fitStyle_;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public FitStyle getFitStyle() {
            FitStyle result = FitStyle.forNumber(this.fitStyle_);
            return result == null ? FitStyle.UNRECOGNIZED : result;
        }

        private void setFitStyleValue(int i) {
            this.fitStyle_ = i;
        }

        private void setFitStyle(FitStyle value) {
            this.fitStyle_ = value.getNumber();
        }

        private void clearFitStyle() {
            this.fitStyle_ = 0;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasOutlineButtonBorder() {
            return this.outlineButtonBorder_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getOutlineButtonBorder() {
            ARGBColor aRGBColor = this.outlineButtonBorder_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setOutlineButtonBorder(ARGBColor value) {
            value.getClass();
            this.outlineButtonBorder_ = value;
        }

        private void mergeOutlineButtonBorder(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.outlineButtonBorder_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.outlineButtonBorder_ = ARGBColor.newBuilder(this.outlineButtonBorder_).mergeFrom(value).buildPartial();
            } else {
                this.outlineButtonBorder_ = value;
            }
        }

        private void clearOutlineButtonBorder() {
            this.outlineButtonBorder_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasOutlineButtonText() {
            return this.outlineButtonText_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getOutlineButtonText() {
            ARGBColor aRGBColor = this.outlineButtonText_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setOutlineButtonText(ARGBColor value) {
            value.getClass();
            this.outlineButtonText_ = value;
        }

        private void mergeOutlineButtonText(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.outlineButtonText_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.outlineButtonText_ = ARGBColor.newBuilder(this.outlineButtonText_).mergeFrom(value).buildPartial();
            } else {
                this.outlineButtonText_ = value;
            }
        }

        private void clearOutlineButtonText() {
            this.outlineButtonText_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasOutlineButtonPressedBorder() {
            return this.outlineButtonPressedBorder_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getOutlineButtonPressedBorder() {
            ARGBColor aRGBColor = this.outlineButtonPressedBorder_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setOutlineButtonPressedBorder(ARGBColor value) {
            value.getClass();
            this.outlineButtonPressedBorder_ = value;
        }

        private void mergeOutlineButtonPressedBorder(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.outlineButtonPressedBorder_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.outlineButtonPressedBorder_ = ARGBColor.newBuilder(this.outlineButtonPressedBorder_).mergeFrom(value).buildPartial();
            } else {
                this.outlineButtonPressedBorder_ = value;
            }
        }

        private void clearOutlineButtonPressedBorder() {
            this.outlineButtonPressedBorder_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasOutlineButtonPressedText() {
            return this.outlineButtonPressedText_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getOutlineButtonPressedText() {
            ARGBColor aRGBColor = this.outlineButtonPressedText_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setOutlineButtonPressedText(ARGBColor value) {
            value.getClass();
            this.outlineButtonPressedText_ = value;
        }

        private void mergeOutlineButtonPressedText(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.outlineButtonPressedText_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.outlineButtonPressedText_ = ARGBColor.newBuilder(this.outlineButtonPressedText_).mergeFrom(value).buildPartial();
            } else {
                this.outlineButtonPressedText_ = value;
            }
        }

        private void clearOutlineButtonPressedText() {
            this.outlineButtonPressedText_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasFilledButton() {
            return this.filledButton_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getFilledButton() {
            ARGBColor aRGBColor = this.filledButton_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setFilledButton(ARGBColor value) {
            value.getClass();
            this.filledButton_ = value;
        }

        private void mergeFilledButton(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.filledButton_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.filledButton_ = ARGBColor.newBuilder(this.filledButton_).mergeFrom(value).buildPartial();
            } else {
                this.filledButton_ = value;
            }
        }

        private void clearFilledButton() {
            this.filledButton_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasFilledButtonText() {
            return this.filledButtonText_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getFilledButtonText() {
            ARGBColor aRGBColor = this.filledButtonText_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setFilledButtonText(ARGBColor value) {
            value.getClass();
            this.filledButtonText_ = value;
        }

        private void mergeFilledButtonText(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.filledButtonText_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.filledButtonText_ = ARGBColor.newBuilder(this.filledButtonText_).mergeFrom(value).buildPartial();
            } else {
                this.filledButtonText_ = value;
            }
        }

        private void clearFilledButtonText() {
            this.filledButtonText_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasFilledButtonPressed() {
            return this.filledButtonPressed_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getFilledButtonPressed() {
            ARGBColor aRGBColor = this.filledButtonPressed_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setFilledButtonPressed(ARGBColor value) {
            value.getClass();
            this.filledButtonPressed_ = value;
        }

        private void mergeFilledButtonPressed(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.filledButtonPressed_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.filledButtonPressed_ = ARGBColor.newBuilder(this.filledButtonPressed_).mergeFrom(value).buildPartial();
            } else {
                this.filledButtonPressed_ = value;
            }
        }

        private void clearFilledButtonPressed() {
            this.filledButtonPressed_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasFilledButtonPressedText() {
            return this.filledButtonPressedText_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getFilledButtonPressedText() {
            ARGBColor aRGBColor = this.filledButtonPressedText_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setFilledButtonPressedText(ARGBColor value) {
            value.getClass();
            this.filledButtonPressedText_ = value;
        }

        private void mergeFilledButtonPressedText(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.filledButtonPressedText_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.filledButtonPressedText_ = ARGBColor.newBuilder(this.filledButtonPressedText_).mergeFrom(value).buildPartial();
            } else {
                this.filledButtonPressedText_ = value;
            }
        }

        private void clearFilledButtonPressedText() {
            this.filledButtonPressedText_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasIncomingMessageBackground() {
            return this.incomingMessageBackground_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getIncomingMessageBackground() {
            ARGBColor aRGBColor = this.incomingMessageBackground_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setIncomingMessageBackground(ARGBColor value) {
            value.getClass();
            this.incomingMessageBackground_ = value;
        }

        private void mergeIncomingMessageBackground(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.incomingMessageBackground_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.incomingMessageBackground_ = ARGBColor.newBuilder(this.incomingMessageBackground_).mergeFrom(value).buildPartial();
            } else {
                this.incomingMessageBackground_ = value;
            }
        }

        private void clearIncomingMessageBackground() {
            this.incomingMessageBackground_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasIncomingMessageText() {
            return this.incomingMessageText_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getIncomingMessageText() {
            ARGBColor aRGBColor = this.incomingMessageText_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setIncomingMessageText(ARGBColor value) {
            value.getClass();
            this.incomingMessageText_ = value;
        }

        private void mergeIncomingMessageText(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.incomingMessageText_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.incomingMessageText_ = ARGBColor.newBuilder(this.incomingMessageText_).mergeFrom(value).buildPartial();
            } else {
                this.incomingMessageText_ = value;
            }
        }

        private void clearIncomingMessageText() {
            this.incomingMessageText_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasOutgoingMessageBackground() {
            return this.outgoingMessageBackground_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getOutgoingMessageBackground() {
            ARGBColor aRGBColor = this.outgoingMessageBackground_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setOutgoingMessageBackground(ARGBColor value) {
            value.getClass();
            this.outgoingMessageBackground_ = value;
        }

        private void mergeOutgoingMessageBackground(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.outgoingMessageBackground_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.outgoingMessageBackground_ = ARGBColor.newBuilder(this.outgoingMessageBackground_).mergeFrom(value).buildPartial();
            } else {
                this.outgoingMessageBackground_ = value;
            }
        }

        private void clearOutgoingMessageBackground() {
            this.outgoingMessageBackground_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasOutgoingMessageText() {
            return this.outgoingMessageText_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getOutgoingMessageText() {
            ARGBColor aRGBColor = this.outgoingMessageText_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setOutgoingMessageText(ARGBColor value) {
            value.getClass();
            this.outgoingMessageText_ = value;
        }

        private void mergeOutgoingMessageText(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.outgoingMessageText_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.outgoingMessageText_ = ARGBColor.newBuilder(this.outgoingMessageText_).mergeFrom(value).buildPartial();
            } else {
                this.outgoingMessageText_ = value;
            }
        }

        private void clearOutgoingMessageText() {
            this.outgoingMessageText_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasToolbarTop() {
            return this.toolbarTop_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getToolbarTop() {
            ARGBColor aRGBColor = this.toolbarTop_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setToolbarTop(ARGBColor value) {
            value.getClass();
            this.toolbarTop_ = value;
        }

        private void mergeToolbarTop(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.toolbarTop_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.toolbarTop_ = ARGBColor.newBuilder(this.toolbarTop_).mergeFrom(value).buildPartial();
            } else {
                this.toolbarTop_ = value;
            }
        }

        private void clearToolbarTop() {
            this.toolbarTop_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasToolbarHeader() {
            return this.toolbarHeader_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getToolbarHeader() {
            ARGBColor aRGBColor = this.toolbarHeader_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setToolbarHeader(ARGBColor value) {
            value.getClass();
            this.toolbarHeader_ = value;
        }

        private void mergeToolbarHeader(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.toolbarHeader_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.toolbarHeader_ = ARGBColor.newBuilder(this.toolbarHeader_).mergeFrom(value).buildPartial();
            } else {
                this.toolbarHeader_ = value;
            }
        }

        private void clearToolbarHeader() {
            this.toolbarHeader_ = null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public boolean hasTimestamp() {
            return this.timestamp_ != null;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
        public ARGBColor getTimestamp() {
            ARGBColor aRGBColor = this.timestamp_;
            return aRGBColor == null ? ARGBColor.getDefaultInstance() : aRGBColor;
        }

        private void setTimestamp(ARGBColor value) {
            value.getClass();
            this.timestamp_ = value;
        }

        private void mergeTimestamp(ARGBColor value) {
            value.getClass();
            ARGBColor aRGBColor = this.timestamp_;
            if (aRGBColor != null && aRGBColor != ARGBColor.getDefaultInstance()) {
                this.timestamp_ = ARGBColor.newBuilder(this.timestamp_).mergeFrom(value).buildPartial();
            } else {
                this.timestamp_ = value;
            }
        }

        private void clearTimestamp() {
            this.timestamp_ = null;
        }

        public static Mobile parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Mobile parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Mobile parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Mobile parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Mobile parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Mobile parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Mobile parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Mobile parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Mobile parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Mobile parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Mobile parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Mobile parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Mobile prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Mobile, Builder> implements MobileOrBuilder {
            private Builder() {
                super(Mobile.DEFAULT_INSTANCE);
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public int getImageId() {
                return this.instance.getImageId();
            }

            public Builder setImageId(int value) {
                copyOnWrite();
                Mobile.setImageId(this.instance, value);
                return this;
            }

            public Builder clearImageId() {
                copyOnWrite();
                Mobile.clearImageId(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public String getName() {
                return this.instance.getName();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ByteString getNameBytes() {
                return this.instance.getNameBytes();
            }

            public Builder setName(String value) {
                copyOnWrite();
                Mobile.setName(this.instance, value);
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                Mobile.setNameBytes(this.instance, value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                Mobile.clearName(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public int getFitStyleValue() {
                return this.instance.getFitStyleValue();
            }

            public Builder setFitStyleValue(int value) {
                copyOnWrite();
                Mobile.setFitStyleValue(this.instance, value);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public FitStyle getFitStyle() {
                return this.instance.getFitStyle();
            }

            public Builder setFitStyle(FitStyle value) {
                copyOnWrite();
                Mobile.setFitStyle(this.instance, value);
                return this;
            }

            public Builder clearFitStyle() {
                copyOnWrite();
                Mobile.clearFitStyle(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasOutlineButtonBorder() {
                return this.instance.hasOutlineButtonBorder();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getOutlineButtonBorder() {
                return this.instance.getOutlineButtonBorder();
            }

            public Builder setOutlineButtonBorder(ARGBColor value) {
                copyOnWrite();
                Mobile.setOutlineButtonBorder(this.instance, value);
                return this;
            }

            public Builder setOutlineButtonBorder(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setOutlineButtonBorder(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeOutlineButtonBorder(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeOutlineButtonBorder(this.instance, value);
                return this;
            }

            public Builder clearOutlineButtonBorder() {
                copyOnWrite();
                Mobile.clearOutlineButtonBorder(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasOutlineButtonText() {
                return this.instance.hasOutlineButtonText();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getOutlineButtonText() {
                return this.instance.getOutlineButtonText();
            }

            public Builder setOutlineButtonText(ARGBColor value) {
                copyOnWrite();
                Mobile.setOutlineButtonText(this.instance, value);
                return this;
            }

            public Builder setOutlineButtonText(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setOutlineButtonText(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeOutlineButtonText(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeOutlineButtonText(this.instance, value);
                return this;
            }

            public Builder clearOutlineButtonText() {
                copyOnWrite();
                Mobile.clearOutlineButtonText(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasOutlineButtonPressedBorder() {
                return this.instance.hasOutlineButtonPressedBorder();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getOutlineButtonPressedBorder() {
                return this.instance.getOutlineButtonPressedBorder();
            }

            public Builder setOutlineButtonPressedBorder(ARGBColor value) {
                copyOnWrite();
                Mobile.setOutlineButtonPressedBorder(this.instance, value);
                return this;
            }

            public Builder setOutlineButtonPressedBorder(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setOutlineButtonPressedBorder(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeOutlineButtonPressedBorder(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeOutlineButtonPressedBorder(this.instance, value);
                return this;
            }

            public Builder clearOutlineButtonPressedBorder() {
                copyOnWrite();
                Mobile.clearOutlineButtonPressedBorder(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasOutlineButtonPressedText() {
                return this.instance.hasOutlineButtonPressedText();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getOutlineButtonPressedText() {
                return this.instance.getOutlineButtonPressedText();
            }

            public Builder setOutlineButtonPressedText(ARGBColor value) {
                copyOnWrite();
                Mobile.setOutlineButtonPressedText(this.instance, value);
                return this;
            }

            public Builder setOutlineButtonPressedText(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setOutlineButtonPressedText(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeOutlineButtonPressedText(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeOutlineButtonPressedText(this.instance, value);
                return this;
            }

            public Builder clearOutlineButtonPressedText() {
                copyOnWrite();
                Mobile.clearOutlineButtonPressedText(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasFilledButton() {
                return this.instance.hasFilledButton();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getFilledButton() {
                return this.instance.getFilledButton();
            }

            public Builder setFilledButton(ARGBColor value) {
                copyOnWrite();
                Mobile.setFilledButton(this.instance, value);
                return this;
            }

            public Builder setFilledButton(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setFilledButton(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeFilledButton(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeFilledButton(this.instance, value);
                return this;
            }

            public Builder clearFilledButton() {
                copyOnWrite();
                Mobile.clearFilledButton(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasFilledButtonText() {
                return this.instance.hasFilledButtonText();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getFilledButtonText() {
                return this.instance.getFilledButtonText();
            }

            public Builder setFilledButtonText(ARGBColor value) {
                copyOnWrite();
                Mobile.setFilledButtonText(this.instance, value);
                return this;
            }

            public Builder setFilledButtonText(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setFilledButtonText(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeFilledButtonText(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeFilledButtonText(this.instance, value);
                return this;
            }

            public Builder clearFilledButtonText() {
                copyOnWrite();
                Mobile.clearFilledButtonText(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasFilledButtonPressed() {
                return this.instance.hasFilledButtonPressed();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getFilledButtonPressed() {
                return this.instance.getFilledButtonPressed();
            }

            public Builder setFilledButtonPressed(ARGBColor value) {
                copyOnWrite();
                Mobile.setFilledButtonPressed(this.instance, value);
                return this;
            }

            public Builder setFilledButtonPressed(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setFilledButtonPressed(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeFilledButtonPressed(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeFilledButtonPressed(this.instance, value);
                return this;
            }

            public Builder clearFilledButtonPressed() {
                copyOnWrite();
                Mobile.clearFilledButtonPressed(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasFilledButtonPressedText() {
                return this.instance.hasFilledButtonPressedText();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getFilledButtonPressedText() {
                return this.instance.getFilledButtonPressedText();
            }

            public Builder setFilledButtonPressedText(ARGBColor value) {
                copyOnWrite();
                Mobile.setFilledButtonPressedText(this.instance, value);
                return this;
            }

            public Builder setFilledButtonPressedText(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setFilledButtonPressedText(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeFilledButtonPressedText(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeFilledButtonPressedText(this.instance, value);
                return this;
            }

            public Builder clearFilledButtonPressedText() {
                copyOnWrite();
                Mobile.clearFilledButtonPressedText(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasIncomingMessageBackground() {
                return this.instance.hasIncomingMessageBackground();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getIncomingMessageBackground() {
                return this.instance.getIncomingMessageBackground();
            }

            public Builder setIncomingMessageBackground(ARGBColor value) {
                copyOnWrite();
                Mobile.setIncomingMessageBackground(this.instance, value);
                return this;
            }

            public Builder setIncomingMessageBackground(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setIncomingMessageBackground(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeIncomingMessageBackground(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeIncomingMessageBackground(this.instance, value);
                return this;
            }

            public Builder clearIncomingMessageBackground() {
                copyOnWrite();
                Mobile.clearIncomingMessageBackground(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasIncomingMessageText() {
                return this.instance.hasIncomingMessageText();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getIncomingMessageText() {
                return this.instance.getIncomingMessageText();
            }

            public Builder setIncomingMessageText(ARGBColor value) {
                copyOnWrite();
                Mobile.setIncomingMessageText(this.instance, value);
                return this;
            }

            public Builder setIncomingMessageText(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setIncomingMessageText(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeIncomingMessageText(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeIncomingMessageText(this.instance, value);
                return this;
            }

            public Builder clearIncomingMessageText() {
                copyOnWrite();
                Mobile.clearIncomingMessageText(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasOutgoingMessageBackground() {
                return this.instance.hasOutgoingMessageBackground();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getOutgoingMessageBackground() {
                return this.instance.getOutgoingMessageBackground();
            }

            public Builder setOutgoingMessageBackground(ARGBColor value) {
                copyOnWrite();
                Mobile.setOutgoingMessageBackground(this.instance, value);
                return this;
            }

            public Builder setOutgoingMessageBackground(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setOutgoingMessageBackground(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeOutgoingMessageBackground(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeOutgoingMessageBackground(this.instance, value);
                return this;
            }

            public Builder clearOutgoingMessageBackground() {
                copyOnWrite();
                Mobile.clearOutgoingMessageBackground(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasOutgoingMessageText() {
                return this.instance.hasOutgoingMessageText();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getOutgoingMessageText() {
                return this.instance.getOutgoingMessageText();
            }

            public Builder setOutgoingMessageText(ARGBColor value) {
                copyOnWrite();
                Mobile.setOutgoingMessageText(this.instance, value);
                return this;
            }

            public Builder setOutgoingMessageText(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setOutgoingMessageText(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeOutgoingMessageText(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeOutgoingMessageText(this.instance, value);
                return this;
            }

            public Builder clearOutgoingMessageText() {
                copyOnWrite();
                Mobile.clearOutgoingMessageText(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasToolbarTop() {
                return this.instance.hasToolbarTop();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getToolbarTop() {
                return this.instance.getToolbarTop();
            }

            public Builder setToolbarTop(ARGBColor value) {
                copyOnWrite();
                Mobile.setToolbarTop(this.instance, value);
                return this;
            }

            public Builder setToolbarTop(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setToolbarTop(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeToolbarTop(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeToolbarTop(this.instance, value);
                return this;
            }

            public Builder clearToolbarTop() {
                copyOnWrite();
                Mobile.clearToolbarTop(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasToolbarHeader() {
                return this.instance.hasToolbarHeader();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getToolbarHeader() {
                return this.instance.getToolbarHeader();
            }

            public Builder setToolbarHeader(ARGBColor value) {
                copyOnWrite();
                Mobile.setToolbarHeader(this.instance, value);
                return this;
            }

            public Builder setToolbarHeader(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setToolbarHeader(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeToolbarHeader(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeToolbarHeader(this.instance, value);
                return this;
            }

            public Builder clearToolbarHeader() {
                copyOnWrite();
                Mobile.clearToolbarHeader(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public boolean hasTimestamp() {
                return this.instance.hasTimestamp();
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.MobileOrBuilder
            public ARGBColor getTimestamp() {
                return this.instance.getTimestamp();
            }

            public Builder setTimestamp(ARGBColor value) {
                copyOnWrite();
                Mobile.setTimestamp(this.instance, value);
                return this;
            }

            public Builder setTimestamp(ARGBColor.Builder builderForValue) {
                copyOnWrite();
                Mobile.setTimestamp(this.instance, builderForValue.build());
                return this;
            }

            public Builder mergeTimestamp(ARGBColor value) {
                copyOnWrite();
                Mobile.mergeTimestamp(this.instance, value);
                return this;
            }

            public Builder clearTimestamp() {
                copyOnWrite();
                Mobile.clearTimestamp(this.instance);
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            Parser<Mobile> parser;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Mobile();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = {"imageId_", "name_", "fitStyle_", "outlineButtonBorder_", "outlineButtonText_", "outlineButtonPressedBorder_", "outlineButtonPressedText_", "filledButton_", "filledButtonText_", "filledButtonPressed_", "filledButtonPressedText_", "incomingMessageBackground_", "incomingMessageText_", "outgoingMessageBackground_", "outgoingMessageText_", "toolbarTop_", "toolbarHeader_", "timestamp_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0012\u0000\u0000\u0001\u0012\u0012\u0000\u0000\u0000\u0001\u000b\u0002\u0208\u0003\f\u0004\t\u0005\t\u0006\t\u0007\t\b\t\t\t\n\t\u000b\t\f\t\r\t\u000e\t\u000f\t\u0010\t\u0011\t\u0012\t", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Mobile> p = PARSER;
                    if (p == null) {
                        synchronized (Mobile.class) {
                            parser = PARSER;
                            if (parser == null) {
                                GeneratedMessageLite.DefaultInstanceBasedParser defaultInstanceBasedParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                parser = defaultInstanceBasedParser;
                                PARSER = defaultInstanceBasedParser;
                            }
                        }
                        return parser;
                    }
                    return p;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Parser<Mobile> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface MobileOrBuilder extends MessageLiteOrBuilder {
        ARGBColor getFilledButton();

        ARGBColor getFilledButtonPressed();

        ARGBColor getFilledButtonPressedText();

        ARGBColor getFilledButtonText();

        FitStyle getFitStyle();

        int getFitStyleValue();

        int getImageId();

        ARGBColor getIncomingMessageBackground();

        ARGBColor getIncomingMessageText();

        String getName();

        ByteString getNameBytes();

        ARGBColor getOutgoingMessageBackground();

        ARGBColor getOutgoingMessageText();

        ARGBColor getOutlineButtonBorder();

        ARGBColor getOutlineButtonPressedBorder();

        ARGBColor getOutlineButtonPressedText();

        ARGBColor getOutlineButtonText();

        ARGBColor getTimestamp();

        ARGBColor getToolbarHeader();

        ARGBColor getToolbarTop();

        boolean hasFilledButton();

        boolean hasFilledButtonPressed();

        boolean hasFilledButtonPressedText();

        boolean hasFilledButtonText();

        boolean hasIncomingMessageBackground();

        boolean hasIncomingMessageText();

        boolean hasOutgoingMessageBackground();

        boolean hasOutgoingMessageText();

        boolean hasOutlineButtonBorder();

        boolean hasOutlineButtonPressedBorder();

        boolean hasOutlineButtonPressedText();

        boolean hasOutlineButtonText();

        boolean hasTimestamp();

        boolean hasToolbarHeader();

        boolean hasToolbarTop();
    }

    public static final class ARGBColor extends GeneratedMessageLite<ARGBColor, Builder> implements ARGBColorOrBuilder {
        public static final int ALPHA_FIELD_NUMBER = 1;
        public static final int BLUE_FIELD_NUMBER = 4;
        public static final int GREEN_FIELD_NUMBER = 3;
        private static volatile Parser<ARGBColor> PARSER = null;
        public static final int RED_FIELD_NUMBER = 2;
        private static final ARGBColor DEFAULT_INSTANCE = new ARGBColor();
        private int alpha_;
        private int blue_;
        private int green_;
        private int red_;

        static {
            GeneratedMessageLite.registerDefaultInstance(ARGBColor.class, DEFAULT_INSTANCE);
        }

        private ARGBColor() {
        }

        // Static entry points through which the Builder mutates its instance
        public static void setAlpha(ARGBColor color, int value) {
            color.setAlpha(value);
        }

        public static void clearAlpha(ARGBColor color) {
            color.clearAlpha();
        }

        public static void setRed(ARGBColor color, int value) {
            color.setRed(value);
        }

        public static void clearRed(ARGBColor color) {
            color.clearRed();
        }

        public static void setGreen(ARGBColor color, int value) {
            color.setGreen(value);
        }

        public static void clearGreen(ARGBColor color) {
            color.clearGreen();
        }

        public static void setBlue(ARGBColor color, int value) {
            color.setBlue(value);
        }

        public static void clearBlue(ARGBColor color) {
            color.clearBlue();
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.ARGBColorOrBuilder
        public int getAlpha() {
            return this.alpha_;
        }

        private void setAlpha(int i) {
            this.alpha_ = i;
        }

        private void clearAlpha() {
            this.alpha_ = 0;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.ARGBColorOrBuilder
        public int getRed() {
            return this.red_;
        }

        private void setRed(int i) {
            this.red_ = i;
        }

        private void clearRed() {
            this.red_ = 0;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.ARGBColorOrBuilder
        public int getGreen() {
            return this.green_;
        }

        private void setGreen(int i) {
            this.green_ = i;
        }

        private void clearGreen() {
            this.green_ = 0;
        }

        @Override // com.belvinor.chat.protobuf.ImBackgrounds.ARGBColorOrBuilder
        public int getBlue() {
            return this.blue_;
        }

        private void setBlue(int i) {
            this.blue_ = i;
        }

        private void clearBlue() {
            this.blue_ = 0;
        }

        public static ARGBColor getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ARGBColor parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ARGBColor parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ARGBColor parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ARGBColor parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ARGBColor parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ARGBColor parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ARGBColor parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ARGBColor parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ARGBColor parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ARGBColor parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ARGBColor parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ARGBColor parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ARGBColor prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ARGBColor, Builder> implements ARGBColorOrBuilder {
            private Builder() {
                super(ARGBColor.DEFAULT_INSTANCE);
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.ARGBColorOrBuilder
            public int getAlpha() {
                return this.instance.getAlpha();
            }

            public Builder setAlpha(int value) {
                copyOnWrite();
                ARGBColor.setAlpha(this.instance, value);
                return this;
            }

            public Builder clearAlpha() {
                copyOnWrite();
                ARGBColor.clearAlpha(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.ARGBColorOrBuilder
            public int getRed() {
                return this.instance.getRed();
            }

            public Builder setRed(int value) {
                copyOnWrite();
                ARGBColor.setRed(this.instance, value);
                return this;
            }

            public Builder clearRed() {
                copyOnWrite();
                ARGBColor.clearRed(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.ARGBColorOrBuilder
            public int getGreen() {
                return this.instance.getGreen();
            }

            public Builder setGreen(int value) {
                copyOnWrite();
                ARGBColor.setGreen(this.instance, value);
                return this;
            }

            public Builder clearGreen() {
                copyOnWrite();
                ARGBColor.clearGreen(this.instance);
                return this;
            }

            @Override // com.belvinor.chat.protobuf.ImBackgrounds.ARGBColorOrBuilder
            public int getBlue() {
                return this.instance.getBlue();
            }

            public Builder setBlue(int value) {
                copyOnWrite();
                ARGBColor.setBlue(this.instance, value);
                return this;
            }

            public Builder clearBlue() {
                copyOnWrite();
                ARGBColor.clearBlue(this.instance);
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            Parser<ARGBColor> parser;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ARGBColor();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = {"alpha_", "red_", "green_", "blue_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u000b\u0002\u000b\u0003\u000b\u0004\u000b", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ARGBColor> p = PARSER;
                    if (p == null) {
                        synchronized (ARGBColor.class) {
                            parser = PARSER;
                            if (parser == null) {
                                GeneratedMessageLite.DefaultInstanceBasedParser defaultInstanceBasedParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                parser = defaultInstanceBasedParser;
                                PARSER = defaultInstanceBasedParser;
                            }
                        }
                        return parser;
                    }
                    return p;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Parser<ARGBColor> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface ARGBColorOrBuilder extends MessageLiteOrBuilder {
        int getAlpha();

        int getBlue();

        int getGreen();

        int getRed();
    }
}
