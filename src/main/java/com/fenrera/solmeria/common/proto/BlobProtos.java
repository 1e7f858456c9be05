package com.fenrera.solmeria.common.proto;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The image blob served by the image hosts, read from its protocol buffer encoding:
 * <pre>
 * message BlobMessage {
 *   BlobData inline = 1;       // one image
 *   BlobData reference = 2;    // one image held elsewhere, its bytes included
 *   BlobChunkList chunks = 3;  // several images
 *   BlobPayload content = 4;   // a sticker page: its images and description
 * }
 * message BlobData { bytes bytes = 1; }
 * message BlobChunkList { repeated BlobChunk list = 1; }
 * message BlobPayload { repeated BlobChunk chunks = 1; string description = 2; }
 * message BlobChunk { int64 blob_id = 1; bytes data = 2; }
 * </pre>
 */
public final class BlobProtos {

    private BlobProtos() {
    }

    public static final class BlobMessage {

        @Nullable
        private BlobData inline;
        @Nullable
        private BlobData reference;
        @Nullable
        private BlobChunkList chunks;
        @Nullable
        private BlobPayload content;

        private BlobMessage() {
        }

        /**
         * Reads a message; an unreadable stream throws.
         */
        @NonNull
        public static BlobMessage parseFrom(@NonNull InputStream stream) throws IOException {
            return read(CodedInputStream.newInstance(stream));
        }

        /**
         * Reads a message; null when the stream cannot be read.
         */
        @Nullable
        public static BlobMessage parse(@NonNull InputStream stream) {
            try {
                return parseFrom(stream);
            } catch (IOException e) {
                return null;
            }
        }

        @NonNull
        private static BlobMessage read(@NonNull CodedInputStream input) throws IOException {
            BlobMessage message = new BlobMessage();
            int tag;
            while ((tag = input.readTag()) != 0) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1:
                        message.inline = BlobData.read(input.readBytes());
                        break;
                    case 2:
                        message.reference = BlobData.read(input.readBytes());
                        break;
                    case 3:
                        message.chunks = BlobChunkList.read(input.readBytes());
                        break;
                    case 4:
                        message.content = BlobPayload.read(input.readBytes());
                        break;
                    default:
                        input.skipField(tag);
                        break;
                }
            }
            return message;
        }

        public boolean hasInline() {
            return inline != null;
        }

        @Nullable
        public BlobData getInline() {
            return inline;
        }

        public boolean hasReference() {
            return reference != null;
        }

        @Nullable
        public BlobData getReference() {
            return reference;
        }

        public boolean hasChunks() {
            return chunks != null;
        }

        @Nullable
        public BlobChunkList getChunks() {
            return chunks;
        }

        public boolean hasContent() {
            return content != null;
        }

        @Nullable
        public BlobPayload getContent() {
            return content;
        }

        public static final class BlobData {

            @NonNull
            private ByteString bytes = ByteString.EMPTY;

            private BlobData() {
            }

            @NonNull
            static BlobData read(@NonNull ByteString encoded) throws IOException {
                BlobData data = new BlobData();
                CodedInputStream input = encoded.newCodedInput();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    if (WireFormat.getTagFieldNumber(tag) == 1) {
                        data.bytes = input.readBytes();
                    } else {
                        input.skipField(tag);
                    }
                }
                return data;
            }

            @NonNull
            public ByteString getBytes() {
                return bytes;
            }
        }

        public static final class BlobChunkList {

            @NonNull
            private final List<BlobChunk> list = new ArrayList<>();

            private BlobChunkList() {
            }

            @NonNull
            static BlobChunkList read(@NonNull ByteString encoded) throws IOException {
                BlobChunkList chunks = new BlobChunkList();
                CodedInputStream input = encoded.newCodedInput();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    if (WireFormat.getTagFieldNumber(tag) == 1) {
                        chunks.list.add(BlobChunk.read(input.readBytes()));
                    } else {
                        input.skipField(tag);
                    }
                }
                return chunks;
            }

            @NonNull
            public List<BlobChunk> getList() {
                return Collections.unmodifiableList(list);
            }
        }

        public static final class BlobPayload {

            @NonNull
            private final List<BlobChunk> chunks = new ArrayList<>();
            @NonNull
            private String description = "";

            private BlobPayload() {
            }

            @NonNull
            static BlobPayload read(@NonNull ByteString encoded) throws IOException {
                BlobPayload payload = new BlobPayload();
                CodedInputStream input = encoded.newCodedInput();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1:
                            payload.chunks.add(BlobChunk.read(input.readBytes()));
                            break;
                        case 2:
                            payload.description = input.readStringRequireUtf8();
                            break;
                        default:
                            input.skipField(tag);
                            break;
                    }
                }
                return payload;
            }

            @NonNull
            public List<BlobChunk> getChunks() {
                return Collections.unmodifiableList(chunks);
            }

            @NonNull
            public String getDescription() {
                return description;
            }
        }

        public static final class BlobChunk {

            private long blobId;
            @NonNull
            private ByteString data = ByteString.EMPTY;

            private BlobChunk() {
            }

            @NonNull
            static BlobChunk read(@NonNull ByteString encoded) throws IOException {
                BlobChunk chunk = new BlobChunk();
                CodedInputStream input = encoded.newCodedInput();
                int tag;
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1:
                            chunk.blobId = input.readInt64();
                            break;
                        case 2:
                            chunk.data = input.readBytes();
                            break;
                        default:
                            input.skipField(tag);
                            break;
                    }
                }
                return chunk;
            }

            public long getBlobId() {
                return blobId;
            }

            @NonNull
            public ByteString getData() {
                return data;
            }

            /**
             * The same bytes as getData.
             */
            @NonNull
            public ByteString getBytes() {
                return data;
            }
        }
    }
}
